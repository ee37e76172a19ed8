/*
 * Holds a packet's command byte, flags byte and data chunks; a content string becomes one UTF-8
 * chunk, and setChunks can replace the whole array.
 */
package com.prinono.app;

public class PacketBody
{
	protected byte cmd;
	protected byte flags;
	protected DataBlock[] chunks;

	public PacketBody(byte cmd, byte flags)
	{
		this(cmd, flags, null);
	}

	public PacketBody(byte cmd, byte flags, String content)
	{
		this.cmd = cmd;
		this.flags = flags;
		setContent(content);
	}

	public byte getCmd()
	{
		return cmd;
	}

	public void setContent(String content)
	{
		// Null or empty content leaves chunks as they were, which is null after construction, so
		// getChunkCount then gives 0.
		if (!"".equals(content) && content != null)
		{
			chunks = new DataBlock[] { new DataBlock(content.getBytes(java.nio.charset.StandardCharsets.UTF_8)) };
		}
	}

	public void setChunks(DataBlock[] chunks)
	{
		this.chunks = chunks;
	}

	public byte getFlags()
	{
		return flags;
	}

	public int getChunkCount()
	{
		return chunks == null ? 0 : chunks.length;
	}

	public DataBlock[] getChunks()
	{
		return chunks;
	}
}
