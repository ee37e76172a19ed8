/*
 * Maps the cached profile of the signed-in user, read by userId and dropped whole by deleteCach.
 * About a third of the text columns hold FieldCipher-encoded text. Their getters decode and their
 * setters encode, so callers only ever see plain text, while the spelled names, the address parts
 * and most codes are kept as given. sex and marriage also accept a number, which is stored as its
 * text. Several columns, such as email, telephone and education, only have getters.
 */
package com.quaviro.sled.model;

import com.prinono.app.BaseEntity;
import com.prinono.app.Column;
import com.prinono.app.DeleteQuery;
import com.prinono.app.EntityMarker;
import com.prinono.app.FieldCipher;
import com.prinono.app.SelectQuery;

/**
 * The signed-in user as the server last sent it. The personal fields the loaders store encoded
 * with FieldCipher are read and written here in plain text.
 */
@EntityMarker(name = "User")
public class UserModel extends BaseEntity {

	@Column(name = "userId")
	private String userId;
	@Column(name = "name")
	private String name;
	@Column(name = "nickname")
	private String nickname;
	/**
	 * The column default of "0" fills rank for rows stored without it.
	 */
	@Column(name = "rank", defaultValue = "0")
	private int rank;
	/**
	 * Holds encoded text. Read and write it only through getFullName and setFullName, because a
	 * plain value stored here directly would be passed through decodeToString on the next read.
	 */
	@Column(name = "fullName")
	private String fullName;
	@Column(name = "chineseSurname")
	private String chineseSurname;
	@Column(name = "chineseName")
	private String chineseName;
	@Column(name = "spellSurname")
	private String spellSurname;
	@Column(name = "spellName")
	private String spellName;
	@Column(name = "sex")
	private String sex;
	@Column(name = "birthday")
	private String birthday;
	@Column(name = "birthPlace")
	private String birthPlace;
	@Column(name = "nation")
	private String nation;
	@Column(name = "marriage")
	private String marriage;
	@Column(name = "education")
	private String education;
	@Column(name = "cardType")
	private String cardType;
	/**
	 * Encoded like fullName. getCardNum decodes it, while cardType next to it stays plain.
	 */
	@Column(name = "cardNum")
	private String cardNum;
	@Column(name = "socialNum")
	private String socialNum;
	/**
	 * Encoded, with only a decoding getter. Its value comes in through the entity mapping, already
	 * encoded.
	 */
	@Column(name = "email")
	private String email;
	@Column(name = "mobile")
	private String mobile;
	@Column(name = "telephone")
	private String telephone;
	@Column(name = "homephone")
	private String homephone;
	@Column(name = "picture")
	private String picture;
	@Column(name = "description")
	private String description;
	@Column(name = "remark")
	private String remark;
	@Column(name = "workuint")
	private String workuint;
	@Column(name = "rprType")
	private String rprType;
	@Column(name = "international")
	private String international;
	@Column(name = "overseas")
	private String overseas;
	@Column(name = "realnameAuth")
	private String realnameAuth;
	@Column(name = "realnameAuthType")
	private String realnameAuthType;
	/**
	 * curaddress and regaddress are encoded. The pro, cty and cnt address columns that follow are
	 * kept as given.
	 */
	@Column(name = "curaddress")
	private String curaddress;
	@Column(name = "regaddress")
	private String regaddress;
	@Column(name = "proRegaddress")
	private String proRegaddress;
	@Column(name = "ctyRegaddress")
	private String ctyRegaddress;
	@Column(name = "cntRegaddress")
	private String cntRegaddress;
	@Column(name = "proCuraddress")
	private String proCuraddress;
	@Column(name = "ctyCuraddress")
	private String ctyCuraddress;
	@Column(name = "cntCuraddress")
	private String cntCuraddress;

	public static UserModel getById(String userId) {
		// first() gives one row for the id, which matches a table holding only the current user.
		return new SelectQuery().from(UserModel.class).where("userId=?", userId).first();
	}

	/**
	 * Removes every cached user.
	 */
	public static void deleteCach() {
		// No filter, so every cached user row goes, whatever its userId.
		new DeleteQuery().from(UserModel.class).delete();
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getFullName() {
		// The stored value is encoded, so this returns decodeToString of it. setFullName is the
		// only place that writes it in this class.
		return FieldCipher.decodeToString(fullName);
	}

	public void setFullName(String fullName) {
		// Encodes before storing, so the field never holds the plain name. The same pairing holds
		// for the other encoded columns below.
		this.fullName = FieldCipher.encodeToString(fullName);
	}

	public String getChineseSurname() {
		return FieldCipher.decodeToString(chineseSurname);
	}

	public void setChineseSurname(String chineseSurname) {
		this.chineseSurname = FieldCipher.encodeToString(chineseSurname);
	}

	public String getChineseName() {
		return FieldCipher.decodeToString(chineseName);
	}

	public void setChineseName(String chineseName) {
		this.chineseName = FieldCipher.encodeToString(chineseName);
	}

	public String getSpellSurname() {
		return spellSurname;
	}

	public void setSpellSurname(String spellSurname) {
		this.spellSurname = spellSurname;
	}

	public String getSpellName() {
		return spellName;
	}

	public void setSpellName(String spellName) {
		this.spellName = spellName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	/** The profile screen sets the dictionary code as a number. */
	public void setSex(int sex) {
		// The number is stored as its decimal text, so for example 2 becomes "2" and getSex
		// returns "2".
		setSex(String.valueOf(sex));
	}

	public String getBirthday() {
		return birthday;
	}

	public String getBirthPlace() {
		return birthPlace;
	}

	public void setBirthPlace(String birthPlace) {
		this.birthPlace = birthPlace;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getMarriage() {
		return marriage;
	}

	public void setMarriage(String marriage) {
		this.marriage = marriage;
	}

	/**
	 * Like setSex(int): for example 1 is stored as "1".
	 */
	public void setMarriage(int marriage) {
		setMarriage(String.valueOf(marriage));
	}

	public String getEducation() {
		return education;
	}

	public String getCardType() {
		return cardType;
	}

	public String getCardNum() {
		// Decodes the stored card number. setCardNum below encodes it.
		return FieldCipher.decodeToString(cardNum);
	}

	public void setCardNum(String cardNum) {
		this.cardNum = FieldCipher.encodeToString(cardNum);
	}

	public String getSocialNum() {
		// Decoded on read and encoded by setSocialNum, as with cardNum.
		return FieldCipher.decodeToString(socialNum);
	}

	public void setSocialNum(String socialNum) {
		this.socialNum = FieldCipher.encodeToString(socialNum);
	}

	public String getEmail() {
		// Decoded on read. No setter here, so the encoded value only arrives through the entity
		// mapping.
		return FieldCipher.decodeToString(email);
	}

	public String getMobile() {
		return FieldCipher.decodeToString(mobile);
	}

	public void setMobile(String mobile) {
		// Encodes the mobile number before storing it, as with cardNum.
		this.mobile = FieldCipher.encodeToString(mobile);
	}

	public String getTelephone() {
		// Decoded on read like email. homephone just below is plain.
		return FieldCipher.decodeToString(telephone);
	}

	public String getHomephone() {
		return homephone;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRemark() {
		return remark;
	}

	public String getWorkuint() {
		return workuint;
	}

	public String getRprType() {
		return rprType;
	}

	public String getInternational() {
		return international;
	}

	public String getOverseas() {
		return overseas;
	}

	public String getRealnameAuth() {
		return realnameAuth;
	}

	public String getRealnameAuthType() {
		return realnameAuthType;
	}

	public String getCuraddress() {
		// The current address is decoded on read and encoded by setCuraddress.
		return FieldCipher.decodeToString(curaddress);
	}

	public void setCuraddress(String curaddress) {
		this.curaddress = FieldCipher.encodeToString(curaddress);
	}

	public String getRegaddress() {
		return FieldCipher.decodeToString(regaddress);
	}

	public void setRegaddress(String regaddress) {
		this.regaddress = FieldCipher.encodeToString(regaddress);
	}

	public String getProRegaddress() {
		return proRegaddress;
	}

	public String getCtyRegaddress() {
		return ctyRegaddress;
	}

	public String getCntRegaddress() {
		return cntRegaddress;
	}

	public String getCtyCuraddress() {
		return ctyCuraddress;
	}

	public String getCntCuraddress() {
		return cntCuraddress;
	}
}
