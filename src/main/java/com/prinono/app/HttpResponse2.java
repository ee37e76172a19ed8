/*
 * Holds one HTTP reply: status, headers as a JSONObject, charset and the raw entity, and reads the
 * body on demand. `putHeader`, `setContentType` and `setContentLength` call each other so that
 * Content-Type and Content-Length appear both in the header map and in their own fields.
 * `openContent` adds gzip decoding and progress reporting on top of the entity stream. `readBody`
 * reads that stream once and keeps the text; `getBody`, `getText`, `getStream` and
 * `getInputStream` are aliases.
 */
package com.prinono.app;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse2 {

	protected int statusCode;

	protected String charset;

	protected JSONObject headers = new JSONObject();
	protected String url;

	protected HttpEntity entity;

	protected String body;

	/**
	 * -1 means unknown until a Content-Length header or setContentLength supplies a value.
	 */
	protected long contentLength = -1;

	protected String contentType;

	protected boolean fromCache = false;

	protected ProgressTracker progressListener;

	protected String message;

	protected String tag;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setContentLength(long contentLength) throws JSONException {

		this.contentLength = contentLength;

		if (!headers.has("Content-Length"))
			putHeader("Content-Length", String.valueOf(contentLength));

	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public void putHeader(String key, String value) throws JSONException {
		headers.put(key, value);

		// putHeader calls setContentType only while the field is empty, and setContentType calls
		// putHeader only when the header is absent. Because the header is stored first, each round
		// ends after one call each way.
		if (key.equals("Content-Type") && TextUtils.isEmpty(contentType))
			setContentType(value);

		// An unparsable Content-Length is logged and leaves contentLength at -1.
		if (key.equals("Content-Length") && contentLength == -1) {
			try {
				setContentLength(Long.parseLong(value));
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

	}

	public void setEntity(HttpEntity entity) {
		this.entity = entity;
	}

	public JSONObject getHeaders() {
		return headers;
	}

	public void setContentType(String contentType) throws JSONException {

		this.contentType = contentType;

		if (!headers.has("Content-Type"))
			putHeader("Content-Type", contentType);

		// A charset already set is kept; otherwise it comes from the Content-Type, e.g.
		// "text/plain; charset=GBK" gives "GBK", or null.
		if (TextUtils.isEmpty(charset))
			setCharset(CharsetUtils.extractCharset(contentType));

	}

	public InputStream openContent() throws IllegalStateException, IOException {

		InputStream inputStream = entity.getContent();

		try {
			// Only the exact value "gzip" triggers decompression; a failure while building the
			// gzip stream is logged, and the plain stream is used.
			if (getHeaders().has("Content-Encoding")
					&& getHeaders().getString("Content-Encoding")
							.equals("gzip"))
				inputStream = new GZIPInputStream(inputStream);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (progressListener != null) {

			long totalLength = contentLength;

			// the total size follows the slash in a Content-Range header
			String contentRange = getHeaders().optString("Content-Range");
			if (!TextUtils.isEmpty(contentRange)) {
				int index = contentRange.indexOf("/");
				if (index != -1) {
					try {
						totalLength = Long
								.parseLong(contentRange.substring(index + 1));
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
			final long finalTotalLength = totalLength;
			// Progress wrapping needs a positive total; with an unknown length the plain stream is
			// returned. For example, a Content-Range of "bytes 0-99/1000" gives a total of 1000.
			if (totalLength > 0) {

				inputStream = new DelegatingInputStream(inputStream) {

					@Override
					public int read() throws IOException {

						int bytesRead = super.read();

						// Single-byte reads report 1 per byte and -1 at the end, while the bulk
						// reads below pass their raw count, which is -1 at the end.
						progressListener.onProgress(bytesRead == -1 ? -1 : 1, finalTotalLength);

						return bytesRead;
					}

					@Override
					public int read(byte[] buffer) throws IOException {
						int bytesRead = super.read(buffer);

						progressListener.onProgress(bytesRead, finalTotalLength);

						return bytesRead;
					}

					@Override
					public int read(byte[] buffer, int offset, int count)
							throws IOException {
						int bytesRead = super.read(buffer, offset, count);

						progressListener.onProgress(bytesRead, finalTotalLength);

						return bytesRead;
					}
				};

			}

		}

		return inputStream;

	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String readBody() throws IOException {

		// The text is kept after the first read, so later body reads do not touch the entity
		// again.
		if (body == null)
			body = StreamUtils.readText(openContent(), charset);

		return body;

	}

	public boolean isSuccess() {
		// Statuses 200 to 299 and 304 count as success; for example, 204 does and 302 does not.
		return statusCode >= HttpStatus.SC_OK
				&& statusCode < HttpStatus.SC_MULTIPLE_CHOICES
				|| statusCode == HttpStatus.SC_NOT_MODIFIED;
	}


	public void addHeader(String key, String value) throws JSONException {
		putHeader(key, value);
	}

	public String getBody() throws IOException {
		return readBody();
	}

	/**
	 * A cached response has no entity: its text is set here and read back through getBody.
	 */
	public void setText(String text) {
		this.body = text;
	}

	public String getText() throws IOException {
		return readBody();
	}

	public InputStream getInputStream() throws IOException {
		return openContent();
	}

	public InputStream getStream() throws IOException {
		return openContent();
	}

	public long getContentLength() {
		return contentLength;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setFromCache(boolean fromCache) {
		this.fromCache = fromCache;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

}
