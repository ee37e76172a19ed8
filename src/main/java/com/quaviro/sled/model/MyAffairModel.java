/*
 * Maps the user's stored affairs to a table and reads or clears them by status. getList gives the
 * rows of one status with the newest createdDate first, and clear removes one status or the whole
 * table. Each row carries a title, a brief, a read flag and an action type with its parameter.
 */
package com.quaviro.sled.model;

import com.prinono.app.BaseEntity;
import com.prinono.app.Column;
import com.prinono.app.DeleteQuery;
import com.prinono.app.EntityMarker;
import com.prinono.app.SelectQuery;

import java.util.Date;
import java.util.List;

/**
 * An affair of the user (a pending or finished case), newest first.
 */
@EntityMarker(name = "MyAffair")
public class MyAffairModel extends BaseEntity {

	@Column(name = "id")
	private String id;
	@Column(name = "title")
	private String title;
	@Column(name = "brief")
	private String brief;
	@Column(name = "status")
	private String status;
	@Column(name = "isRead")
	private String isRead;
	@Column(name = "actionType")
	private int actionType;
	@Column(name = "actionParam")
	private String actionParam;
	/**
	 * The sort key of getList. It may be absent, which getCreatedDateMS turns into 0.
	 */
	@Column(name = "createdDate")
	private Date createdDate;

	/**
	 * The affairs of a status ("1" pending), newest first.
	 */
	public static List<MyAffairModel> getList(String status) {
		// The status is bound to the placeholder rather than joined into the text. The descending
		// order on createdDate puts the latest affair at index 0.
		return new SelectQuery().from(MyAffairModel.class).where("status=?", status)
				.orderBy("createdDate desc").list();
	}

	/**
	 * Removes the affairs of a status, or all of them for null.
	 */
	public static void clear(String status) {
		// A null status selects the unfiltered delete, which empties the table. Any other value,
		// even "", only removes rows whose status equals it.
		if (status == null) {
			new DeleteQuery().from(MyAffairModel.class).delete();
		} else {
			new DeleteQuery().from(MyAffairModel.class).where("status=?", status).delete();
		}
	}

	public long getCreatedDateMS() {
		// Without a date this gives 0 rather than failing, so a caller comparing times sees an
		// undated affair as the oldest.
		return createdDate == null ? 0 : createdDate.getTime();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBrief() {
		return brief;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public String getActionParam() {
		return actionParam;
	}

	public void setActionParam(String actionParam) {
		this.actionParam = actionParam;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}
}
