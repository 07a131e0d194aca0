/*
 * Java handle for native results: FaceProcessor.process fills it, and get_multi_faces returns the
 * detected faces as FaceInfo objects.
 */
package com.dalrerio;

public class FaceProcessorInfo
{
	protected native void initialize();
	@Override
	protected native void finalize() throws Throwable;
	public FaceProcessorInfo()
	{
		initialize();
	}

	private long ptr = 0; /** (int64_t) FaceProcessorInfo* */

	public native FaceInfo[] get_multi_faces();

}
