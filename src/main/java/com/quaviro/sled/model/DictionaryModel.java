/*
 * Stored server dictionary item: each row pairs a code with its text under a dictionary code. The
 * static queries clear all rows, drop or list one dictionary, or look up one item by code within a
 * dictionary.
 */
package com.quaviro.sled.model;

import com.prinono.app.BaseEntity;
import com.prinono.app.Column;
import com.prinono.app.DeleteQuery;
import com.prinono.app.EntityMarker;
import com.prinono.app.SelectQuery;

import java.util.List;

/**
 * An item of a server dictionary (SEX, NATION, MARRIED, CAR_TYPE ...): its code and text.
 */
@EntityMarker(name = "Dictionary")
public class DictionaryModel extends BaseEntity implements java.io.Serializable {

	@Column(name = "dictCode")
	private String dictCode;
	@Column(name = "code")
	private String code;
	@Column(name = "text")
	private String text;

	/**
	 * Deletes every row with no filter, unlike delete(dictCode), which drops one dictionary only.
	 */
	public static void clear() {
		new DeleteQuery().from(DictionaryModel.class).delete();
	}

	public static void delete(String dictCode) {
		new DeleteQuery().from(DictionaryModel.class).where("dictCode=?", dictCode).delete();
	}

	public static List<DictionaryModel> getList(String dictCode) {
		return new SelectQuery().from(DictionaryModel.class).where("dictCode=?", dictCode).list();
	}

	/**
	 * The item of the dictionary with this code, or null.
	 */
	public static DictionaryModel getTextByCode(String code, String dictCode) {
		// Filters on code and dictCode together, so equal codes in different dictionaries stay
		// apart.
		return new SelectQuery().from(DictionaryModel.class).where("code=? and dictCode=?", code, dictCode)
				.first();
	}

	public String getCode() {
		return code;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
