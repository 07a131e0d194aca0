/*
 * Java handle for a native image frame that carries the pixel data, width, height, row step and
 * color type into FaceProcessor.process. The constructor creates the native object, whose address
 * is held in ptr.
 */
package com.dalrerio;

public class Frame
{
	protected native void initialize();
	@Override
	protected native void finalize() throws Throwable;
	public Frame()
	{
		initialize();
	}

	private long ptr = 0; /** (int64_t) Frame* */

	public native int getFrameColorType();
	public native int getFrameHeight();
	public native int getFrameWidth();
	public native int getFrameStep();
	public native void setFrameColorType(int FrameColorType);

	/** * RGB or NV21 data
	 */
	public native void setFrameData(byte[] FrameData);
	public native void setFrameHeight(int FrameHeight);
	public native void setFrameWidth(int FrameWidth);
	/**
	 * Row step of the frame data; FaceDetect sets it equal to the frame width.
	 */
	public native void setFrameStep(int FrameStep);

	/**
	 * Color type codes for setFrameColorType; FaceDetect passes its type argument straight
	 * through.
	 */
	public class ColorFlag
	{
		public final static int EAGLE_BGR = 2;
		public final static int EAGLE_BGRA = 6;
		public final static int EAGLE_NV21 = 8;
		public final static int EAGLE_NV12 = 9;
		public final static int EAGLE_UNKNOWN = 0;
	}

	/**
	--------------------
	|        ^         |
	|        |         |
	|                  |
	|  ---->  Screen X |
	| Camera Y         |
	|        |         |
	|        |         |
	|--------------------
	 */
	public class RotateFlag
	{
		public final static int kRotate0 = 0; //* Rotation degree(clockwise) */
		public final static int kRotate90 = 90; //* Rotation degree(clockwise) */
		public final static int kRotate180 = 180; //* Rotation degree(clockwise) */
		public final static int kRotate270 = 270; //* Rotation degree(clockwise) */
	}

}
