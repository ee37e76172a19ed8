// Stand-in for the ID-card OCR engine's reading (the engine is native and licensed, and can't be
// had here). resultCode 1 means read, anything else not recognised.
package com.prinono.app;

public class IdCardRecog {
	private int resultCode;
	private int recogStatus;
	private String name;
	private String cardNo;
	private String sex;
	private String ethnicity;
	private String birth;
	private String address;
	private String authority;
	private String period;
	private String memo;

	public IdCardRecog(int resultCode) {
		this.resultCode = resultCode;
		this.recogStatus = resultCode;
	}

	/** A successful reading of the card's fields. */
	public IdCardRecog(String name, String cardNo, String sex, String ethnicity, String birth,
			String address, String authority, String period) {
		this(1);
		this.name = name;
		this.cardNo = cardNo;
		this.sex = sex;
		this.ethnicity = ethnicity;
		this.birth = birth;
		this.address = address;
		this.authority = authority;
		this.period = period;
	}

	public int getResultCode() { return resultCode; }
	public int getRecogStatus() { return recogStatus; }
	public String getName() { return name; }
	public String getCardNo() { return cardNo; }
	public String getSex() { return sex; }
	public String getEthnicity() { return ethnicity; }
	public String getBirth() { return birth; }
	public String getAddress() { return address; }
	public String getAuthority() { return authority; }
	public String getPeriod() { return period; }
	public String getMemo() { return memo; }
}
