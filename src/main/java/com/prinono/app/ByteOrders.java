package com.prinono.app;

import java.nio.ByteOrder;

/**
 * Holds big-endian order as a named constant.
 */
public class ByteOrders
{
	/** java default is BIG_ENDIAN **/
	public static final ByteOrder bigEndian = ByteOrder.BIG_ENDIAN;
}
