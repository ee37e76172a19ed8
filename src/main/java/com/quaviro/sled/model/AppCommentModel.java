package com.quaviro.sled.model;

import java.util.Date;

/**
 * A user's comment on an app of the older market, as the server sends it.
 */
public class AppCommentModel {
	private String commentUser;
	private Date commentTime;
	private String commentContent;
	private int commentLevel;

	public String getCommentUser() {
		return commentUser;
	}

	public Date getCommentTime() {
		return commentTime;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public int getCommentLevel() {
		return commentLevel;
	}
}
