package com.dalrerio;

/**
 * Options read by FaceProcessor.process. Each setter writes straight into the native object, so a
 * change applies to the next process call.
 */
public class FaceProcessorParams
{
	protected native void initialize();
	@Override
	protected native void finalize() throws Throwable;
	public FaceProcessorParams()
	{
		initialize();
	}

	/**
	 * Native handle, set in initialize and released in finalize.
	 */
	private long ptr = 0; /** (int64_t) FaceProcessParams* */

	public native boolean getAsynchronousFaceDetect();
	public native boolean getDebugOn();
	public native int getFaceRotate();
	public native int getMaxFaces();
	public native boolean getMirrored();
	public native boolean getVideoMode();
	public native int getScreenRotate();
	public native boolean getStableFlag();
	public native void setAsynchronousFaceDetect(boolean AsynchronousFaceDetect);
	public native void setDebugOn(boolean DebugOn);

	/**
    -----------------------------------
			Camera Scan Direction
					^
					|

			|--------------|    |--------|
			|              |    |  1--2  |
	  ---->	|  1        2  |    |  |  |  |
	 Screen	|              |    |  |  |  |
	 Y axis	|  3        4  |    |  3--4  |
			|              |    |--------|
			|--------------|
				Screen X axis

			Screen Scan Direction
	-----------------------------------
			|
			v
	face_rotate 0:
	don't matter
	-----------------------------------
	face_rotate 1:
	screen_rotate 90 or 270:
	face_rotate equivalent to 270 or 90
	-----------------------------------
	face_rotate 2:
	screen_rotate 180:
	face_rotate equivalent to 180
	-----------------------------------
	face_rotate 3:
	screen_rotate 90 or 270:
	face_rotate equivalent to 90 or 270
	-----------------------------------
	*/
	public native void setFaceRotate(int FaceRotate);
	/**
	 * FaceDetect sets this to 5 before every frame, so a value set here is overwritten.
	 */
	public native void setMaxFaces(int MaxFaces);
	public native void setMirrored(boolean Mirrored);
	public native void setVideoMode(boolean VideoMode);
	/**
	 * FaceDetect passes 360 minus the display angle.
	 */
	public native void setScreenRotate(int ScreenRotate);
	public native void setStableFlag(boolean StableFlag);

}

/**
    Mirror mode：
            |--------------|
            |  2   |    1  |
     Y axis |--------------|
            |  3   |    4  |
            |--------------|
                   X axis
 */
