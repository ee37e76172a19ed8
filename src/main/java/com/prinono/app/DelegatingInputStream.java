/*
 * Wraps another InputStream and forwards every read, skip, mark, reset, availability and close
 * call unchanged to it. The protected source field lets subclasses reach or replace the wrapped
 * stream while keeping this plain pass-through behaviour.
 */
package com.prinono.app;

import java.io.IOException;
import java.io.InputStream;

public class DelegatingInputStream extends InputStream {
    protected InputStream source;

    public DelegatingInputStream(InputStream source) {
        this.source = source;
    }

    @Override
    public int available() throws IOException {
        return source.available();
    }

    @Override
    public void close() throws IOException {
        // Closing the wrapper also closes the wrapped stream.
        source.close();
    }

    @Override
    public void mark(int readlimit) {
        source.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return source.markSupported();
    }

    @Override
    public int read() throws IOException {
        return source.read();
    }

    @Override
    public int read(byte[] b) throws IOException {
        return source.read(b);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return source.read(b, off, len);
    }

    @Override
    public synchronized void reset() throws IOException {
        source.reset();
    }

    @Override
    public long skip(long n) throws IOException {
        return source.skip(n);
    }
}
