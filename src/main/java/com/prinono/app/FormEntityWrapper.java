/*
 * Turns a list of form parts into an Apache HttpClient request entity, then forwards every
 * HttpEntity call to it. The constructor scans the parts once. If any part is a file or byte-array
 * part, it builds a multipart body; otherwise it builds a URL-encoded form. The wrapped entity is
 * fixed after construction, so the wrapper behaves exactly like the entity it chose.
 */
package com.prinono.app;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

@SuppressWarnings("deprecation")
public class FormEntityWrapper implements HttpEntity {

	protected HttpEntity wrappedEntity;
	
	/**
	 * encoding may be null: the multipart branch then uses StringBody's default charset, and the
	 * URL-encoded branch passes the null on to UrlEncodedFormEntity.
	 */
	public FormEntityWrapper(List<FormPart> partList, String encoding) throws UnsupportedEncodingException {
		boolean hasFiles=false;
		for(FormPart p : partList){
			// One file-like part is enough to switch the whole form to multipart; text parameters
			// then travel as separate string parts.
			if(p instanceof FilePart ||p instanceof ByteArrayPart){
				hasFiles=true;
				break;
			}
		}
		if(hasFiles){ 
			MultipartEntity entity=new MultipartEntity();
			for(FormPart p : partList){
				if(p instanceof RequestParam){
					RequestParam pa=(RequestParam)p;
					// StringBody uses the requested encoding when one is given.
					entity.addPart(p.getName(), encoding==null ? new StringBody(pa.getValue())
							: new StringBody(pa.getValue(), Charset.forName(encoding)));
				} else if(p instanceof FilePart){
					FilePart fp=(FilePart)p;
					// FileBody reads the file when the entity is written, not while it is being
					// built here.
					entity.addPart(p.getName(), new FileBody(new File(fp.getFilePath())));
				} else if(p instanceof ByteArrayPart){
					ByteArrayPart fp=(ByteArrayPart)p; 
					ByteArrayBody body;
					// Without a MIME type, the two-argument ByteArrayBody constructor supplies its
					// own default content type.
					if(fp.getMimeType()==null)
						body=new ByteArrayBody(fp.getData(),fp.getFileName());
					else
						body=new ByteArrayBody(fp.getData(),fp.getMimeType(),fp.getFileName());
					entity.addPart(p.getName(),body);
				}
			}
			this.wrappedEntity=entity;
		} else {
			List<NameValuePair> list=new ArrayList<NameValuePair>();
			for(FormPart p : partList){
				// No file-like part was found, so every part must be a RequestParam here; any
				// other subtype makes this cast throw.
				RequestParam pa=(RequestParam) p;
				list.add(new BasicNameValuePair(pa.getName(),pa.getValue()));
			}
			// Example: parts a=1 and b="x y" become the body a=1&b=x+y.
			this.wrappedEntity=new UrlEncodedFormEntity(list, encoding);
		} 
	}
	
	@Override
	public void consumeContent() throws IOException {
		this.wrappedEntity.consumeContent();
	}

	@Override
	public InputStream getContent() throws IOException, IllegalStateException {
		return this.wrappedEntity.getContent();
	}

	@Override
	public Header getContentEncoding() {
		return this.wrappedEntity.getContentEncoding();
	}

	@Override
	public long getContentLength() {
		return this.wrappedEntity.getContentLength();
	}

	@Override
	public Header getContentType() {
		return this.wrappedEntity.getContentType();
	}

	@Override
	public boolean isChunked() {
		return this.wrappedEntity.isChunked();
	}

	@Override
	public boolean isRepeatable() {
		return this.wrappedEntity.isRepeatable();
	}

	@Override
	public boolean isStreaming() {
		return this.wrappedEntity.isStreaming();
	}

	@Override
	public void writeTo(OutputStream outStream) throws IOException {
		this.wrappedEntity.writeTo(outStream);
	}
 
}
