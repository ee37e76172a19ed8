/*
 * Fills a packet's chunks from raw buffers as they arrive, each chunk being a 4-byte length
 * followed by that many bytes. Progress is kept across calls in chunkIndex and chunkOffset, the
 * state switches to End once the last chunk is complete, and parse returns how many buffer bytes
 * it consumed.
 */
package com.prinono.app;

import java.util.Arrays;

public class PacketParser extends PacketBody
{
	public enum ParseState
	{
		Start, End
	};

	protected ParseState state = ParseState.Start;
	protected int chunkIndex = 0;
	protected int chunkOffset = 0;

	public PacketParser(byte cmd, byte flags)
	{
		super(cmd, flags);
	}

	public void setState(ParseState state)
	{
		this.state = state;
	}

	public boolean isComplete()
	{
		return this.state == ParseState.End;
	}

	public int parse(byte[] buffer)
	{
		final int dataLen = 4;
		final int headerLen = dataLen;
		int read = 0;

		// The chunks array must already be sized by the caller; with no array or no slots left,
		// the packet counts as complete at once.
		if (getChunkCount() <= chunkIndex)
		{
			state = ParseState.End;
		}
		else
		{
			DataBlock item = getChunks()[chunkIndex];
			if (null == item)
			{
				item = new DataBlock();
				getChunks()[chunkIndex] = item;
			}

			int offset = 0;
			// a new chunk starts with its 4-byte length
			if (item.getSize() == -1 && buffer.length >= headerLen)
			{
				int len = ByteUtils.readInt(buffer, 0);
				if (len < 0)
				{
					throw new IllegalStateException("invalid chunk length " + len);
				}

				item.setSize(len);
				// the buffer grows with the bytes actually received
				item.setData(new byte[Math.min(len, buffer.length - dataLen)]);

				offset = dataLen;
			}
			else if (item.getSize() == -1)
			{
				// the length itself is split; nothing is read until its 4 bytes are there
				return 0;
			}

			int size = Math.min(item.getSize() - chunkOffset, buffer.length - offset);

			byte[] target = item.getData();
			// Example, a 10-byte chunk arriving as 8 then 6 bytes: the first call reads the
			// length, allocates 4 bytes, copies 4 and returns 8; the second grows the array to
			// min(10, max(10, 8)) = 10, copies 6 at offset 4 and finishes the chunk.
			if (target != null && size > 0 && target.length < chunkOffset + size)
			{
				long needed = (long) chunkOffset + size;
				int capacity = (int) Math.min((long) item.getSize(), Math.max(needed, 2L * target.length));
				target = Arrays.copyOf(target, capacity);
				item.setData(target);
			}

			System.arraycopy(buffer, offset, target, chunkOffset, size);

			read = offset + size;
			chunkOffset += size;
			if (chunkOffset == item.getSize())
			{
				chunkIndex++;
				chunkOffset = 0;
			}

			if (getChunkCount() <= chunkIndex)
			{
				state = ParseState.End;
			}
			else if (buffer.length > read)
			{
				// remain some buffer
				byte[] data = new byte[buffer.length - read];
				System.arraycopy(buffer, read, data, 0, data.length);
				// Leftover bytes belong to the next chunk, so the method recurses on a copy and
				// adds what the nested call consumed, which is 0 if that next length is still
				// split.
				read += parse(data);
			}
		}

		return read;
	}
}
