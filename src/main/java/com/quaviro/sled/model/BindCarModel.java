/*
 * Maps rows of the BindCar table, which its javadoc describes as bound-vehicle records, and offers
 * three static queries. getList reads one user's rows by localOrder. getTempalte reads rows whose
 * id column is null, sorted by orderNum, which the javadoc calls templates. clear deletes a user's
 * rows other than those with typeCode CL.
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
 * 绑定车辆实体类
 */
@EntityMarker(name = "BindCar")
public class BindCarModel extends BaseEntity implements Serializable {

	@Column(name = "id")
	protected int id;

	/**
	 * CODE, NAME and STATUS keep uppercase names that match their uppercase columns, and their
	 * getters and setters are named to match.
	 */
	@Column(name = "CODE")
	protected String CODE;
	@Column(name = "labelName")
	protected String labelName;

	@Column(name = "userId")
	protected String userId;
	@Column(name = "indiId")
	protected String indiId;

	@Column(name = "typeId")
	protected String typeId;
	@Column(name = "typeName")
	protected String typeName;
	@Column(name = "typeCode")
	protected String typeCode;

	@Column(name = "NAME")
	protected String NAME;
	@Column(name = "value")
	protected String value;
	@Column(name = "inputType")
	protected int inputType;
	@Column(name = "extId")
	protected int extId;
	@Column(name = "isCheck")
	protected int isCheck;
	/**
	 * There are two order columns: getList sorts a user's rows by localOrder, and getTempalte
	 * sorts template rows by orderNum.
	 */
	@Column(name = "localOrder")
	protected int localOrder;
	@Column(name = "orderNum")
	protected int orderNum;
	@Column(name = "STATUS")
	protected int STATUS;

	/**
	 * 删除该用户下除typeCode为CL以外的记录
	 */
	public static void clear(String userId) {
		// Rows whose typeCode is NULL are kept as well, since NULL<>'CL' is not true in SQL. Only
		// rows with a non-null typeCode other than CL are removed.
		new DeleteQuery().from(BindCarModel.class)
				.where("userId=? and typeCode<>?", userId, "CL")
				.delete();
	}


	/**
	 * Returns all of the user's rows, CL rows included, in ascending localOrder.
	 */
	public static List<BindCarModel> getList(String userId) {
		return new SelectQuery().from(BindCarModel.class)
				.where("userId=?", userId)
				.orderBy("localOrder asc")
				.list();
	}

	/**
	 * id为空的记录作为模板
	 */
	public static List<BindCarModel> getTempalte() {
		// There is no userId test, so the template rows are shared by all users. The condition is
		// added through and() alone.
		return new SelectQuery().from(BindCarModel.class)
				.and("id is null")
				.orderBy("orderNum asc")
				.list();
	}

	public String getCODE() {
		return CODE;
	}


	public int getExtId() {
		return extId;
	}

	public int getId() {
		return id;
	}

	public String getIndiId() {
		return indiId;
	}

	public int getInputType() {
		return inputType;
	}

	public int getIsCheck() {
		return isCheck;
	}


	public String getLabelName() {
		return labelName;
	}

	public int getLocalOrder() {
		return localOrder;
	}

	public String getNAME() {
		return NAME;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public int getSTATUS() {
		return STATUS;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public String getTypeId() {
		return typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getUserId() {
		return userId;
	}

	public String getValue() {
		return value;
	}

	public void setCODE(String CODE) {
		this.CODE = CODE;
	}

	public void setExtId(int extId) {
		this.extId = extId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIndiId(String indiId) {
		this.indiId = indiId;
	}

	public void setInputType(int inputType) {
		this.inputType = inputType;
	}

	public void setIsCheck(int isCheck) {
		this.isCheck = isCheck;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public void setLocalOrder(int localOrder) {
		this.localOrder = localOrder;
	}

	public void setNAME(String NAME) {
		this.NAME = NAME;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public void setSTATUS(int STATUS) {
		this.STATUS = STATUS;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setValue(String value) {
		this.value = value;
	}


}
