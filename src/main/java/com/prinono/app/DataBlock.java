/*
 * Holds one chunk's bytes and its declared length; a size of -1 means the length has not been read
 * yet, which PacketParser uses to spot a new chunk.
 */
package com.prinono.app;

public class DataBlock
{
	protected int size = -1;
	protected byte[] data;

	public DataBlock()
	{
	}

	public DataBlock(byte[] data)
	{
		this.size = data.length;
		this.data = data;
	}

	public int getSize()
	{
		return size;
	}

	public void setSize(int size)
	{
		this.size = size;
	}

	public void setData(byte[] data)
	{
		this.data = data;
	}

	public byte[] getData()
	{
		return this.data;
	}
}
