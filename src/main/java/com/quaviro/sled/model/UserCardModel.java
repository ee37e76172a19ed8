/*
 * Stores card rows in the UserCard table through annotated columns, using the SelectQuery and
 * DeleteQuery builders to read and remove them. Each row is a labelled field with a value, grouped
 * by extId and classified by typeCode. Instance members are plain accessors, and the static
 * methods are the list, count and delete queries. The methods' own comments treat rows with
 * typeCode "CL" as vehicle information, and most queries either select only those rows or exclude
 * them. Listings sort by localOrder ascending, except getCarInfo (orderNum), getCarTemplate (no
 * order) and getCarNo (newest createdDate first).
 */
package com.quaviro.sled.model;

import com.prinono.app.BaseEntity;
import com.prinono.app.Column;
import com.prinono.app.DeleteQuery;
import com.prinono.app.EntityMarker;
import com.prinono.app.SelectQuery;

import java.io.Serializable;
import java.util.List;

@EntityMarker(tableName="UserCard")
public class UserCardModel extends BaseEntity implements Serializable{

	/**
	 * Equal to the literal that getCarTemplate matches against extType to find template rows.
	 */
	public static final String CARTEMPLATE="CARTEMPLATE";

	@Column(name = "id")
	protected String id;
	@Column(name = "typeId")
	protected String typeId;
	@Column(name = "typeName")
	protected String typeName;
	@Column(name = "typeCode")
	protected String typeCode;
	@Column(name = "labelName")
	protected String labelName;
	@Column(name = "hint")
	protected String hint;
	@Column(name = "inputType")
	protected String inputType;
	@Column(name = "orderNum")
	protected String orderNum;
	/**
	 * String-typed sort key used by most listing queries, separate from orderNum.
	 */
	@Column(name = "localOrder")
	protected String localOrder;
	@Column(name = "isCheck")
	protected String isCheck;
	@Column(name = "corrType")
	protected String corrType;
	@Column(name = "value")
	protected String value;
	@Column(name = "CODE")/**名称代码*/
	protected String CODE;
	@Column(name = "NAME")/**名称名*/
	protected String NAME;
	@Column(name = "STATUS")/**状态*/
	protected String STATUS;
	@Column(name = "indiId")
	protected String indiId;
	@Column(name = "userId")
	protected String userId;
	@Column(name = "extType")
	protected String extType;
	@Column(name = "extId")
	protected String extId;
	/**
	 * Only getCarNo orders by this value, newest first.
	 */
	@Column(name = "createdDate")
	protected long createdDate;
	public String getLocalOrder() {
		return localOrder;
	}
	public void setLocalOrder(String localOrder) {
		this.localOrder = localOrder;
	}
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getInputType() {
		return inputType;
	}

	public void setInputType(String inputType) {
		this.inputType = inputType;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(String isCheck) {
		this.isCheck = isCheck;
	}

	public String getCorrType() {
		return corrType;
	}

	public void setCorrType(String corrType) {
		this.corrType = corrType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getCODE() {
		return CODE;
	}

	public void setCODE(String cODE) {
		CODE = cODE;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}

	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}

	public String getIndiId() {
		return indiId;
	}

	public void setIndiId(String indiId) {
		this.indiId = indiId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getExtType() {
		return extType;
	}

	public void setExtType(String extType) {
		this.extType = extType;
	}

	public String getExtId() {
		return extId;
	}

	public void setExtId(String extId) {
		this.extId = extId;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	/**
	 * 获取所有的模板，里面包括所有模板已填的和不能写的。
	 */
	public static List<UserCardModel> getList() {
		// Has no filter, so rows of every typeCode and extId come back, sorted by localOrder.
		List<UserCardModel> list = new SelectQuery().from(UserCardModel.class).orderBy("localOrder asc").execute();
		return list;
	}

	/**
	 * 根据ExtId查询该行的模板，里面包括所有模板已填的和不能写的。
	 */
	public static List<UserCardModel> getListByExtId(String extId) {
		List<UserCardModel> list = new SelectQuery().from(UserCardModel.class).where("extId = ?",extId).orderBy("localOrder asc").execute();
		return list;
	}
	/**
	 * 根据extId查询车辆的某项信息
	 */
	public static List<UserCardModel> getCarInfo(String extId) {
		// Same filter as getListByExtId, but sorted by orderNum with no direction given instead of
		// by localOrder.
		List<UserCardModel> list = new SelectQuery().from(UserCardModel.class).where("extId = ?",extId).orderBy("orderNum").execute();
		return list;
	}

	/**
	 * 获得车辆模板
	 */
	public static List<UserCardModel> getCarTemplate() {
		// Matches the same text as CARTEMPLATE. No ordering is requested.
		List<UserCardModel> list = new SelectQuery().from(UserCardModel.class).where("extType = ?","CARTEMPLATE").execute();
		return list;
	}

	/**
	 * 根据extId删除车辆的所有信息
	 */
	public static void deleteCar(String extId) {
		// Removes every row with this extId, whatever its typeCode.
		new DeleteQuery().from(UserCardModel.class)
		.where("extId = ?", extId).execute();
	}

	/**
	 * 删除该用户除车辆信息之外的卡片
	 */
	public static void clear(String userId) {
		// Deletes this user's rows except those with typeCode "CL". Rows whose typeCode is NULL
		// also stay, because a SQL <> comparison with NULL is never true.
		new DeleteQuery().from(UserCardModel.class)
		.where("userId=? and typeCode<>?", userId, "CL").execute();
	}

	/**
	 * 通过typeCode查询模板
	 */
	public static List<UserCardModel> getListByTypeCode(String typeCode) {
		List<UserCardModel> list = new SelectQuery().from(UserCardModel.class).where("typeCode = ?",typeCode).orderBy("localOrder asc").execute();
		return list;
	}

	/**
	 * 获得车辆信息
	 */
	public static List<UserCardModel> getListCarInfos() {
		List<UserCardModel> list = new SelectQuery().from(UserCardModel.class).where("typeCode = ?","CL").orderBy("localOrder asc").execute();
		return list;
	}


	/**
	 * 获得除了车辆信息之外的卡片
	 */
	public static List<UserCardModel> getListNoCar() {
		List<UserCardModel> list = new SelectQuery().from(UserCardModel.class).where("typeCode <> ?","CL").orderBy("localOrder asc").execute();
		return list;
	}

	/**
	 * 获得除了车辆信息 但value不为null的卡片
	 */
	public static List<UserCardModel> getListNoCarAndValueNotNull() {
		// The two value conditions together drop rows whose value is NULL or empty. A value
		// holding the text "null" still passes.
		List<UserCardModel> list = new SelectQuery().from(UserCardModel.class)
				.where("typeCode <> ?","CL")
				.and("value is not null")
				.and("value <> ?", "")
				.orderBy("localOrder asc").execute();
		return list;
	}

	/**
	 * 获得CODE为clcph且value不为空的卡片，按创建时间倒序
	 */
	public static List<UserCardModel> getCarNo() {
		// Checks only for NULL, so a row with an empty value still matches.
		List<UserCardModel> list = new SelectQuery().from(UserCardModel.class).where("CODE = ? and value is not null","clcph").orderBy("createdDate desc").execute();
		return list;
	}

	/**
	 * Unlike clear, this is not limited to one userId: non-"CL" rows of all users are removed.
	 */
	public static void deleteAllCard(){
		new DeleteQuery().from(UserCardModel.class)
		.where("typeCode<>?", "CL").execute();
	}

	public static void deleteAllCar() {
		// The complement of deleteAllCard: only "CL" rows are removed.
		new DeleteQuery().from(UserCardModel.class).where("typeCode=?", "CL").execute();
	}
	public static void deleteCach() {
		// Has no where clause, so every row in the table is deleted.
		new DeleteQuery().from(UserCardModel.class)
		.execute();
	}

	/**
	 * 按extId分组统计已填写的卡片数
	 */
	public static int getCardCount() {
		// Counts filled rows whose typeCode is not "XSZ", grouped by extId. Here filled means
		// value is not NULL, not empty and not the text "null".
		int count1 = new SelectQuery().from(UserCardModel.class)
				.and("value is not null")
				.and("value <> ?", "")
				.and("value <> ?", "null")
				.and("typeCode <> ?", "XSZ")
				.groupBy("extId").count();
		// Same filter applied to "XSZ" rows alone. The method returns the sum of this count and
		// count1.
		int count2 = new SelectQuery().from(UserCardModel.class)
				.and("value is not null")
				.and("value <> ?", "")
				.and("value <> ?", "null")
				.and("typeCode = ?", "XSZ")
				.groupBy("extId").count();
		return count1 + count2;
	}

	public static int getCardCountByType(String typeCode) {
		// Here filled excludes only NULL and empty values. Unlike getCardCount, a value holding
		// the text "null" is counted.
		int count = new SelectQuery().from(UserCardModel.class)
				.and("value is not null")
				.and("value <> ?", "")
				.and("typeCode = ?", typeCode)
				.groupBy("extId").count();
		return count;
	}
	public static List<UserCardModel> getCardTypeCode() {
		// Groups filled non-"CL" rows by typeCode, so one row is returned for each distinct
		// typeCode in use.
		List<UserCardModel> list = new SelectQuery().from(UserCardModel.class)
				.and("value is not null")
				.and("value <> ?", "")
				.and("typeCode <> ?", "CL")
				.groupBy("typeCode").execute();
		return list;
	}


}
