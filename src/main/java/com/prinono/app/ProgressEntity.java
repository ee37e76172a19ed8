/*
 * Wraps an HTTP entity so that writing its body reports progress: writeTo sends the wrapped output
 * through an inner stream that passes each written byte count, plus the length captured at
 * construction, to the tracker's advance.
 */
package com.prinono.app;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class ProgressEntity extends HttpEntityWrapper {

    protected ProgressTracker listener;
    protected long contentLength;

    public ProgressEntity(HttpEntity wrapped, ProgressTracker listener) {
        super(wrapped);
        if (listener == null) {
            throw new IllegalArgumentException("'listener' is null");
        }

        this.listener = listener;
        // This is read once, and it is negative when the wrapped entity does not know its length.
        contentLength = wrapped.getContentLength();
    }

    public void writeTo(OutputStream out) throws IOException {
        wrappedEntity.writeTo(new ProgressOutputStream(out));
    }

    class ProgressOutputStream extends FilterOutputStream {
        public ProgressOutputStream(OutputStream out) {
            super(out);
        }

        @Override
        public void write(int oneByte) throws IOException {
            super.write(oneByte);
            listener.advance(1, contentLength);
        }

        @Override
        public void write(byte[] buffer, int offset, int length) throws IOException {
            // Writing to out directly skips FilterOutputStream's per-byte fallback, which would
            // call write(int) and report every byte a second time.
            out.write(buffer, offset, length);
            listener.advance(length, contentLength);
        }
    }
}
