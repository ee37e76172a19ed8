// Stand-in for the number-plate OCR engine's reading (the engine is native and licensed, and
// can't be had here). resultCode 1 means read, anything else not recognised.
package com.prinono.app;

public class PlateResult {
	private int resultCode;
	private int recogStatus;
	private String number;
	private String style;
	private String color;
	private String memo;

	public PlateResult(int resultCode) {
		this.resultCode = resultCode;
		this.recogStatus = resultCode;
	}

	/** A successful reading of a plate. */
	public PlateResult(String number, String style, String color) {
		this(1);
		this.number = number;
		this.style = style;
		this.color = color;
	}

	public int getResultCode() { return resultCode; }
	public int getRecogStatus() { return recogStatus; }
	public String getNumber() { return number; }
	public String getStyle() { return style; }
	public String getColor() { return color; }
	public String getMemo() { return memo; }
}
