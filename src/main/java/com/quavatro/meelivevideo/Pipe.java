/*
 * Buffers PCM bytes in a native pipe opened with 16384 bytes of capacity. write pushes data in,
 * and readData drains it in fixed PIPE_SIZE chunks into a caller-supplied array at a set offset,
 * which setBuffer can swap. release closes the native handle.
 */
package com.quavatro.meelivevideo;

import java.nio.ByteBuffer;

class Pipe
{
	public static int PIPE_SIZE = 4096;
	private byte[] voiceBuffer = null;
	private int bufferOff = 0;
	private long native_pipe = 0;
	
	native static public int mixPcmData(ByteBuffer buff1 , int buff1_len, int buff2_len , ByteBuffer out_buff);

	native static public long nativePipeOpen(int bufSize);

	native static public int nativePipeWrite(long pipe, byte[] buffer, int offset, int length);

	native static public int nativePipeRead(long pipe, byte[] buffer, int offset, int length);

	native static public int nativePipeAvailable(long pipe);
	
	native static public void nativePipeClose(long pipe);

	public Pipe(byte[] buff, int off)
	{
		voiceBuffer = buff;
		bufferOff = off;

		native_pipe = Pipe.nativePipeOpen(8192*2);
	}

	public int write(byte[] pcmdata, int offset, int readnum)
	{
		Pipe.nativePipeWrite(native_pipe, pcmdata, offset, readnum);
		return readnum;
	}

	public int readData()
	{
		int ret=-1;
		try
		{
			int available = Pipe.nativePipeAvailable(native_pipe);
			// Reads only whole chunks: with 3000 bytes available it returns 0 and leaves them
			// queued, and with 5000 it copies 4096 and returns 4096.
			if(available < PIPE_SIZE)
			{
				ret = 0;
			}
			else
			{
				Pipe.nativePipeRead(native_pipe, voiceBuffer, bufferOff, PIPE_SIZE);
				ret = PIPE_SIZE;
			}
		}
		catch (Exception e)
		{
			ret = -1;
			System.out.println("==================pipe readData err=====");
			e.printStackTrace();
		}
		return ret;
	}

	public void setBuffer(byte[] buff, int off)
	{
		voiceBuffer = buff;
		bufferOff = off;
	}

	public void release()
	{
		Pipe.nativePipeClose(native_pipe);
	}
}
