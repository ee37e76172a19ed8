/*
 * Maps rows of the City table, whose uppercase fields mirror uppercase column names, and offers
 * static lookups. clear empties the table, getList returns every city by ORDER_NO, getCityModel
 * finds one city by its EXTEND value, and getListByCodeOrName searches ICODE and NAME for a
 * substring.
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
 * 城市模型
 */
@EntityMarker(name = "City")
public class CityModel extends BaseEntity implements Serializable {

	@Column(name = "AREA_ID")
	private String AREA_ID;
	@Column(name = "ICODE")
	private String ICODE;
	@Column(name = "CODE")
	private String CODE;
	@Column(name = "NAME")
	private String NAME;
	@Column(name = "LEVEL")
	private String LEVEL;
	/**
	 * Sort key for both list queries, in ascending order.
	 */
	@Column(name = "ORDER_NO")
	private int ORDER_NO;
	@Column(name = "PARENT_ID")
	private String PARENT_ID;
	@Column(name = "EXTEND")
	private int EXTEND;
	@Column(name = "ADMINISTRATIVE_RAGION")
	private String ADMINISTRATIVE_RAGION;

	String str = "{'AREA_ID':'','ICODE':'','CODE':'load','NAME':'定位中...','LEVEL':2,'ORDER_NO':1,'PARENT_ID':'','EXTEND':''}";

	public static void clear() {
		new DeleteQuery().from(CityModel.class).delete();
	}

	/**
	 * 按EXTEND值查找对应的城市
	 *
	 * @param extend
	 * @return
	 */
	public static CityModel getCityModel(String extend) {
		// EXTEND is held in an int field, but the lookup binds the String it is given; the first
		// matching row is returned.
		return new SelectQuery().from(CityModel.class).where("EXTEND = ?", extend).first();
	}

	public static List<CityModel> getList() {
		return new SelectQuery().from(CityModel.class).orderBy("ORDER_NO ASC").list();
	}

	/**
	 * 通过城市代码或名称检索
	 *
	 * @param keyword
	 * @return
	 */
	public static List<CityModel> getListByCodeOrName(String keyword) {
		// The || joins wrap the keyword in % on both sides, so the keyword "zh" matches any ICODE
		// or NAME that contains "zh". Rows that match either condition are returned, ordered by
		// ORDER_NO. Because the keyword becomes part of the LIKE pattern, any % or _ inside it
		// still acts as a wildcard.
		return new SelectQuery().from(CityModel.class)
				.where("ICODE LIKE '%'||?||'%'", keyword)
				.or("NAME LIKE '%'||?||'%'", keyword)
				.orderBy("ORDER_NO ASC")
				.list();
	}

	public String getADMINISTRATIVE_RAGION() {
		return ADMINISTRATIVE_RAGION;
	}

	public String getAREA_ID() {
		return AREA_ID;
	}

	public String getCODE() {
		return CODE;
	}

	public int getEXTEND() {
		return EXTEND;
	}

	public String getICODE() {
		return ICODE;
	}

	public String getLEVEL() {
		return LEVEL;
	}

	public String getNAME() {
		return NAME;
	}

	public int getORDER_NO() {
		return ORDER_NO;
	}

	public String getPARENT_ID() {
		return PARENT_ID;
	}

	public void setADMINISTRATIVE_RAGION(String ADMINISTRATIVE_RAGION) {
		this.ADMINISTRATIVE_RAGION = ADMINISTRATIVE_RAGION;
	}

	public void setAREA_ID(String AREA_ID) {
		this.AREA_ID = AREA_ID;
	}

	public void setCODE(String CODE) {
		this.CODE = CODE;
	}

	public void setEXTEND(int EXTEND) {
		this.EXTEND = EXTEND;
	}

	public void setICODE(String ICODE) {
		this.ICODE = ICODE;
	}

	public void setLEVEL(String LEVEL) {
		this.LEVEL = LEVEL;
	}

	public void setNAME(String NAME) {
		this.NAME = NAME;
	}

	public void setORDER_NO(int ORDER_NO) {
		this.ORDER_NO = ORDER_NO;
	}

	public void setPARENT_ID(String PARENT_ID) {
		this.PARENT_ID = PARENT_ID;
	}
}
