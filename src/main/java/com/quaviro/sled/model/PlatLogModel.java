/*
 * Maps platform events that wait in a local table until they are uploaded. getList reads the queue
 * ordered by the millisecond time of recording, and delete drops every event up to a cut-off time
 * once the upload has succeeded. So the caller reads, uploads, and then deletes with the time of
 * the last event it sent. Each row holds the user, client and device ids, the event code, the
 * position as text and an application code.
 */
package com.quaviro.sled.model;

import com.prinono.app.BaseEntity;
import com.prinono.app.Column;
import com.prinono.app.DeleteQuery;
import com.prinono.app.EntityMarker;
import com.prinono.app.SelectQuery;

import java.util.List;

/**
 * A platform event (login, logout, app opened) waiting to be uploaded.
 */
@EntityMarker(name = "PlatLog")
public class PlatLogModel extends BaseEntity {

	@Column(name = "userId")
	private String userId;
	@Column(name = "clientId")
	private String clientId;
	@Column(name = "eventCode")
	private String eventCode;
	@Column(name = "deviceId")
	private String deviceId;
	@Column(name = "deviceType")
	private String deviceType;
	/**
	 * Latitude and longitude are kept as text, not numbers, and are stored as given.
	 */
	@Column(name = "userLatitude")
	private String userLatitude;
	@Column(name = "userLongitude")
	private String userLongitude;
	@Column(name = "description")
	private String description;
	@Column(name = "appCode")
	private String appCode;
	@Column(name = "location")
	private String location;
	@Column(name = "extCol1")
	private String extCol1;
	/**
	 * Recording time in milliseconds as a plain long. getList orders on it and delete compares
	 * against it, so it must be set before the row is saved.
	 */
	@Column(name = "createdDateMs")
	private long createdDateMs;

	public static List<PlatLogModel> getList() {
		// No direction is given, so rows come back in the store's default order on createdDateMs,
		// not newest first as MyAffair lists do.
		return new SelectQuery().from(PlatLogModel.class).orderBy("createdDateMs").list();
	}

	/**
	 * Removes the events recorded up to the given time, once they are uploaded.
	 */
	public static void delete(long upTo) {
		// The cut-off is inclusive. With upTo equal to the createdDateMs of the last uploaded
		// event, for example 5000, rows at 5000 and earlier go, and a row at 5001 stays for the
		// next upload.
		new DeleteQuery().from(PlatLogModel.class).where("createdDateMs<=?", upTo).delete();
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getEventCode() {
		return eventCode;
	}

	public void setEventCode(String eventCode) {
		this.eventCode = eventCode;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getUserLatitude() {
		return userLatitude;
	}

	public void setUserLatitude(String userLatitude) {
		this.userLatitude = userLatitude;
	}

	public String getUserLongitude() {
		return userLongitude;
	}

	public void setUserLongitude(String userLongitude) {
		this.userLongitude = userLongitude;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getExtCol1() {
		return extCol1;
	}

	public void setExtCol1(String extCol1) {
		this.extCol1 = extCol1;
	}

	public long getCreatedDateMs() {
		return createdDateMs;
	}

	public void setCreatedDateMs(long createdDateMs) {
		this.createdDateMs = createdDateMs;
	}
}
