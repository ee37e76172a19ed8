/*
 * Form part that carries raw bytes with an optional MIME type and a file name; FormEntityWrapper
 * sends it as a multipart byte body.
 */
package com.prinono.app;

public class ByteArrayPart extends FormPart{

	 
	protected byte [] data;
	protected String mimeType;
	protected String fileName;
	public byte [] getData() {
		return data;
	}
	
	public String getMimeType() {
		return mimeType;
	}
	public String getFileName() {
		return fileName;
	}
}
