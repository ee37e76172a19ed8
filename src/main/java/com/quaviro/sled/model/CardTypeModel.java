/*
 * Maps rows of the CardType table, one row per card type with its code, name, icon, status and
 * order number, and offers static queries. clear empties the table, getList returns every row
 * sorted by orderNum, and getListByTypeCode returns a single row for a given code.
 */
package com.quaviro.sled.model;

import com.prinono.app.BaseEntity;
import com.prinono.app.Column;
import com.prinono.app.DeleteQuery;
import com.prinono.app.EntityMarker;
import com.prinono.app.SelectQuery;

import java.io.Serializable;
import java.util.List;

/**
 * 卡证类型条目
 */
@EntityMarker(name = "CardType")
public class CardTypeModel extends BaseEntity implements Serializable{

	@Column(name = "typeId")
	private String typeId;
	@Column(name = "typeCode")
	private String typeCode;
	@Column(name = "typeName")
	private String typeName;
	@Column(name = "corrType")
	private String corrType;
	@Column(name = "status")
	private String status;
	/**
	 * Held as a String; getList orders rows by this column in ascending order.
	 */
	@Column(name = "orderNum")
	private String orderNum;
	@Column(name = "typeIcon")
	private String typeIcon;

    /**
     * Deletes all CardType rows, with no filter.
     */
    public static void clear() {
        new DeleteQuery().from(CardTypeModel.class).delete();
    }

	/**
	 * 获取所有类别并排序
	 * @return
	 */
    public static List<CardTypeModel> getList() {
        return new SelectQuery()
				.from(CardTypeModel.class)
				.orderBy("orderNum")
				.list();
    }

	/**
	 * Returns one model, not a list: the first row with this typeCode, or null when first() finds
	 * none.
	 */
	public static CardTypeModel getListByTypeCode(String typeCode){
		return new SelectQuery().from(CardTypeModel.class)
				.where("typeCode = ?",typeCode)
				.first();
	}

	public String getCorrType() {
		return corrType;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getStatus() {
		return status;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public String getTypeIcon() {
		return typeIcon;
	}

	public String getTypeId() {
		return typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setCorrType(String corrType) {
		this.corrType = corrType;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public void setTypeIcon(String typeIcon) {
		this.typeIcon = typeIcon;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
