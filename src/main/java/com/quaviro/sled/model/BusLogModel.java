/*
 * Stored log entry of one business operation, mapped field by field to BusLog columns and filled
 * through its setters. It declares no queries of its own.
 */
package com.quaviro.sled.model;

import com.prinono.app.BaseEntity;
import com.prinono.app.Column;
import com.prinono.app.EntityMarker;

/**
 * A business operation done in an app, kept for the log.
 */
@EntityMarker(name = "BusLog")
public class BusLogModel extends BaseEntity {

	@Column(name = "userId")
	private String userId;
	@Column(name = "opertionCode")
	private String opertionCode;
	@Column(name = "deviceType")
	private String deviceType;
	@Column(name = "description")
	private String description;
	@Column(name = "appCode")
	private String appCode;
	@Column(name = "location")
	private String location;
	/**
	 * Held as a long millisecond value rather than a Date, so the column stores a plain number.
	 */
	@Column(name = "createdDateMs")
	private long createdDateMs;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setOpertionCode(String opertionCode) {
		this.opertionCode = opertionCode;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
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

	public long getCreatedDateMs() {
		return createdDateMs;
	}

	public void setCreatedDateMs(long createdDateMs) {
		this.createdDateMs = createdDateMs;
	}
}
