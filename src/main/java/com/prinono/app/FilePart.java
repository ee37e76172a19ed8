/*
 * Form part that names a file on disk by path under a form key; any such part makes
 * FormEntityWrapper build a multipart body.
 */
package com.prinono.app;

public class FilePart extends FormPart{

	protected String filePath;

	public FilePart(String key,String filePath){
		this.name = key;
		this.filePath = filePath;
	}
	
	public String getFilePath() {
		return filePath;
	}
	
	@Override
	public String toString() {
		// Example: key avatar with path /sdcard/a.jpg prints key:avatar,filePath:/sdcard/a.jpg.
		return String.format("key:%s,filePath:%s", this.name,this.filePath);
	}
}
