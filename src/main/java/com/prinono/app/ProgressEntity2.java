/*
 * Wraps a request entity so that each byte written out is reported to a ProgressTracker. The total
 * reported is the wrapped entity's length.
 */
package com.prinono.app;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class ProgressEntity2 extends HttpEntityWrapper {

	protected ProgressTracker listener;
	protected long contentLength;
	
	public ProgressEntity2(HttpEntity wrappedEntity,
			ProgressTracker _listener) {
		super(wrappedEntity);
		if (_listener == null) {
			throw new IllegalArgumentException("'listener' is null");
		}
		listener = _listener;
		// The length is captured once at construction and may be negative when the wrapped entity
		// does not know it.
		contentLength = wrappedEntity.getContentLength();
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		wrappedEntity.writeTo(new ProgressOutputStream(out));
	}

	class ProgressOutputStream extends FilterOutputStream {

		public ProgressOutputStream(OutputStream out) {
			super(out);
		}

		@Override
		public void write(int b) throws IOException {
			super.write(b);
			// advance adds each write to the listener's running total.
			listener.advance(1, contentLength);
		}

		@Override
		public void write(byte[] bytes, int off, int len) throws IOException {
			
			// Writes to the underlying stream in one call. FilterOutputStream's own bulk write
			// would route each byte through write(int) and count it twice.
			out.write(bytes, off, len);
			
			listener.advance(len, contentLength);
			
		}
	}
	
}
