/*
 * Java handle for a native face processor: the constructor creates the native object held in ptr,
 * and process fills a FaceProcessorInfo from a Frame and params.
 */
package com.dalrerio;

public class FaceProcessor
{
	protected native void initialize();
	@Override
	protected native void finalize() throws Throwable;
	public FaceProcessor()
	{
		
		initialize();

	}

	private long ptr = 0; /** (int64_t) FaceProcessor* */

	public native int load_model_buffer(byte[] buffer);
	public native int load_model_dir(String dir);
	public native int process(Frame frame, FaceProcessorParams params, FaceProcessorInfo ret);
	public native int reset();

}
