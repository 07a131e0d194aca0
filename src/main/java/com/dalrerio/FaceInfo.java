package com.dalrerio;

/**
 * Filled in by the native side. The arrays stay null until a detection fills them.
 */
public class FaceInfo
{
	protected native void initialize();
	@Override
	protected native void finalize() throws Throwable;
	public FaceInfo()
	{
		initialize();
	}

	/**
	 * Native handle, set in initialize and released in finalize.
	 */
	private long ptr = 0; /** (int64_t) FaceInfo* */

	//! ID of each face, for tracking
	public int face_id_ = 0;

	//! Confidence score
	public float face_score_ = 0;

	//! Distance between two eyes, in pixel
	public float eye_distance_ = 0;

	//! Euler angles
	public float eulers_[] = null;

	//! Face bounding box, in pixel
	public float face_box_[] = null;

	//! Facial landmarks, in pixel
	public float face_pts_[] = null;

}
