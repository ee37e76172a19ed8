/*
 * Turns a list of request params into a URL-encoded form body for Apache HttpClient. Every
 * HttpEntity call is forwarded to that inner entity. HttpRequest2 builds one when a POST, PUT or
 * FORM body is a list whose first element is a RequestParam2.
 */
package com.prinono.app;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class FormEntity implements HttpEntity {

	protected HttpEntity entity;
	
	public FormEntity(List<RequestParam2> params, String encoding) throws UnsupportedEncodingException {

		List<NameValuePair> nameValuePairs = new ArrayList<>();

		// Each element must be a KeyValueParam; any other RequestParam2 subclass fails this cast
		// with ClassCastException.
		for (RequestParam2 param : params) {

			KeyValueParam kvp = (KeyValueParam) param;
			NameValuePair nvp = new BasicNameValuePair(kvp.getName(), kvp.getValue());
			nameValuePairs.add(nvp);

		}

		// UrlEncodedFormEntity uses the application/x-www-form-urlencoded content type and encodes
		// names and values in the given charset. For example, a=1 and b="x y" give "a=1&b=x+y". An
		// unknown encoding name throws UnsupportedEncodingException.
		entity = new UrlEncodedFormEntity(nameValuePairs, encoding);

	}

	@Override
	public void consumeContent() throws IOException {
		entity.consumeContent();
	}

	@Override
	public InputStream getContent() throws IOException, IllegalStateException {
		return entity.getContent();
	}

	@Override
	public Header getContentEncoding() {
		return entity.getContentEncoding();
	}

	@Override
	public long getContentLength() {
		return entity.getContentLength();
	}

	@Override
	public Header getContentType() {
		return entity.getContentType();
	}

	@Override
	public boolean isChunked() {
		return entity.isChunked();
	}

	@Override
	public boolean isRepeatable() {
		return entity.isRepeatable();
	}

	@Override
	public boolean isStreaming() {
		return entity.isStreaming();
	}

	@Override
	public void writeTo(OutputStream outputstream) throws IOException {

		entity.writeTo(outputstream);

	}

}
