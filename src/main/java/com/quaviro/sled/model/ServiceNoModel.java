/*
 * Maps the cached service accounts. They are looked up one at a time by accountId, listed whole,
 * or cleared together before a fresh copy is stored. Apart from the id, each carries a name, a
 * description and an icon.
 */
package com.quaviro.sled.model;

import com.prinono.app.BaseEntity;
import com.prinono.app.Column;
import com.prinono.app.DeleteQuery;
import com.prinono.app.EntityMarker;
import com.prinono.app.SelectQuery;

import java.util.List;

/**
 * A service account that sends messages to the message centre.
 */
@EntityMarker(name = "ServiceNo")
public class ServiceNoModel extends BaseEntity {

	@Column(name = "accountId")
	private String accountId;
	@Column(name = "name")
	private String name;
	@Column(name = "description")
	private String description;
	@Column(name = "icon")
	private String icon;

	public static ServiceNoModel getById(String accountId) {
		// first() gives a single row for the id. If the table held several rows with the same
		// accountId, only one would come back.
		return new SelectQuery().from(ServiceNoModel.class).where("accountId=?", accountId).first();
	}

	public static List<ServiceNoModel> getList() {
		return new SelectQuery().from(ServiceNoModel.class).list();
	}

	public static void clear() {
		// Removes every account without a filter, so a refresh stores the whole list again.
		new DeleteQuery().from(ServiceNoModel.class).delete();
	}

	public String getAccountId() {
		return accountId;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
