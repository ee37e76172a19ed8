/*
 * Converts ints to and from four bytes, both directions in ByteOrders.bigEndian order, so toBytes
 * output reads back unchanged through readInt.
 */
package com.prinono.app;

import java.nio.ByteBuffer;

public class ByteUtils {

    /**
     * Needs at least four bytes from startIndex, or ByteBuffer.wrap throws
     * IndexOutOfBoundsException.
     */
    public static int readInt(byte[] data, int startIndex) {
        return ByteBuffer.wrap(data, startIndex, 4).order(ByteOrders.bigEndian).getInt();
    }

    public static byte[] toBytes(int value) {
        return ByteBuffer.allocate(4)
                .order(ByteOrders.bigEndian)
                .putInt(value)
                .array();
    }
}
