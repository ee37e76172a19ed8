/*
 * Reads a whole stream as text, unzipping it first when it starts with the GZIP magic bytes, and
 * closes Closeables without throwing.
 */
package com.prinono.app;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

public class StreamUtils {

    protected static int readShort(final byte[] s) {
        // Combines two bytes big-endian into an int; 0x1f and 0x8b give 0x1f8b.
        return (s[0] << 8) | (s[1] & 0xff);
    }

    public static String readText(InputStream stream, String charset) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(stream);
        InputStream is = bis;
        // Mark and reset let the two header bytes be peeked and then read again by the decoder.
        bis.mark(2);
        // see if it's GZIP
        byte[] header = new byte[2];
        int result = bis.read(header);
        // reset
        bis.reset();
        // now determine if this is actually GZIP (magic bytes 0x1f 0x8b read big-endian)
        int headerMagic = readShort(header);
        // A stream shorter than two bytes fails this test and is read as plain text.
        if (result != -1 && headerMagic == 0x1f8b) {
            is = new GZIPInputStream(bis);
        }

        StringBuilder rawData = new StringBuilder();
        boolean isFirst = true;

        InputStreamReader in = null;
        // An empty or null charset falls back to the platform default.
        if (TextUtils.isEmpty(charset)) {
            in = new InputStreamReader(is);
        } else {
            in = new InputStreamReader(is, charset);
        }
        BufferedReader inReader = new BufferedReader(in);
        String line = inReader.readLine();

        while (line != null) {
            if (isFirst) {
                isFirst = false;
                rawData.append(line);
            } else {
                // Lines are rejoined with "\r\n", so "a\nb\n" comes back as "a\r\nb" with no
                // trailing break.
                rawData.append("\r\n").append(line);
            }
            line = inReader.readLine();
        }


        // Closing the reader also closes the caller's stream.
        inReader.close();

        return rawData.toString();
    }

    /** Closes the stream if there is one; a failure to close is only logged. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
