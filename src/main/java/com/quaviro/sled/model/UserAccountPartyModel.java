/*
 * Maps the third-party accounts bound to a user, read per userId and cleared all at once. Each row
 * pairs a client name with the user name on that client.
 */
package com.quaviro.sled.model;

import com.prinono.app.BaseEntity;
import com.prinono.app.Column;
import com.prinono.app.DeleteQuery;
import com.prinono.app.EntityMarker;
import com.prinono.app.SelectQuery;

import java.util.List;

/**
 * A third-party account bound to the user.
 */
@EntityMarker(name = "UserAccountParty")
public class UserAccountPartyModel extends BaseEntity {

	@Column(name = "userId")
	private String userId;
	@Column(name = "clientName")
	private String clientName;
	@Column(name = "userName")
	private String userName;

	public static List<UserAccountPartyModel> getList(String userId) {
		// Only rows whose userId equals the argument are returned.
		return new SelectQuery().from(UserAccountPartyModel.class).where("userId=?", userId).list();
	}

	public static void clear() {
		// No userId filter here: this drops the bindings of every user, not only those of the
		// current one.
		new DeleteQuery().from(UserAccountPartyModel.class).delete();
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getClientName() {
		return clientName;
	}

	public String getUserName() {
		return userName;
	}
}
