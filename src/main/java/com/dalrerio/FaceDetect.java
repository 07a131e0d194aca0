/*
 * Wraps a native face processor: it loads an alignment model from the app assets once, runs
 * detection on raw camera frames, and exposes each face's results in flipped, axis-swapped
 * coordinates. Call loadResourcesOnce before detectFace, and check faceCount before indexing
 * faces. point, faceBox and the angle getters all read the faces array and the width and height
 * stored by the last detectFace call. The Frame, params and info objects are created once and
 * reused for every frame. The static block loads the native library when the class is initialised.
 */
package com.dalrerio;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class FaceDetect {
    private boolean mIsLoadResources = false;
    private FaceInfo[] mFaces = null;
    private FaceProcessor mProcessor = null;
    private Frame mFrame = null;
    private FaceProcessorParams mParams = null;
    private FaceProcessorInfo mInfo = null;
    private int mWidth;
    private int mHeight;

    public FaceDetect() {
        mFrame = new Frame();
        mProcessor = new FaceProcessor();
        mInfo = new FaceProcessorInfo();
        mParams = new FaceProcessorParams();
    }


    public boolean isLoadResources() {
        return mIsLoadResources;
    }

    public boolean loadResourcesOnce(Context context) {
        InputStream iS = null;
        if (!mIsLoadResources) {
            Log.e("eagle", "initEagle");
            try {
                // Without a usable context nothing is loaded and the method returns false, so a
                // later call can retry.
                if (context != null && context.getApplicationContext() != null && context.getApplicationContext().getAssets() != null)
                {
                    iS = context.getApplicationContext().getAssets().open("slim-320.face_alignment.bin");
                    int length = iS.available();
                    byte[] buffer = new byte[length];
                    iS.read(buffer);
                    iS.close();
                    // Stable mode is switched on whenever the model loads; enableStableMode can
                    // change it afterwards.
                    mParams.setStableFlag(true);
                    mProcessor.load_model_buffer(buffer);
                    mIsLoadResources = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
                mIsLoadResources = false;
            }
        }
        return mIsLoadResources;
    }

    public void enableStableMode(boolean en) {
        mParams.setStableFlag(en);
    }

    public void setFaceRotate(int angle) {
        mParams.setFaceRotate(angle);
    }

    public void setIsMirrored(boolean b) {
        mParams.setMirrored(b);
    }

    public void setScreenRotate(int angle) {
        // The value is stored as 360 minus the angle, so 90 becomes 270 and 0 becomes 360.
        mParams.setScreenRotate(360 - angle);
    }


    public void detectFace(int camera_width, int camera_height, int type, byte[] data) {
        try {
            mWidth = camera_width;
            mHeight = camera_height;
            mFrame.setFrameData(data);
            mFrame.setFrameWidth(mWidth);
            mFrame.setFrameHeight(mHeight);
            mFrame.setFrameColorType(type);
            // The row step is set equal to the width.
            mFrame.setFrameStep(mWidth);
            // At most five faces are requested for each frame.
            mParams.setMaxFaces(5);
            mProcessor.process(mFrame, mParams, mInfo);
            mFaces = mInfo.get_multi_faces();
        } catch (Exception e) {
            Log.e("facedetect", "Exception detectFace:" + e.getMessage());
        }
    }

    public int faceCount() {
        // Before any detection the faces array is null, so the count is 0.
        if (mFaces == null) {
            return 0;
        }
        return mFaces.length;
    }

    public float[] point(int facesIndex, int pointIndex) {
        float[] result =  new float[2];
        float[] points =   mFaces[facesIndex].face_pts_;
        // Landmarks are stored as x,y pairs; the output swaps the axes and flips them, so x =
        // width - y and y = height - x. For example, with width 640, height 480 and point (100,
        // 200), the result is (440, 380).
        result[0] = (float)mWidth - (float)points[pointIndex * 2 + 1];
        result[1] = (float)mHeight - (float)points[pointIndex * 2];
        return result;
    }

    //Face Rendering Region
    public float[] faceBox(int facesIndex) {
        float[] result =  new float[4];
        // Both box corners use the same swap and flip as point: output index 0 comes from index 1
        // and output index 1 from index 0, then likewise for indices 3 and 2.
        result[0] = (float)mWidth - mFaces[facesIndex].face_box_[1];
        result[1] = (float)mHeight - mFaces[facesIndex].face_box_[0];
        result[2] = (float)mWidth - mFaces[facesIndex].face_box_[3];
        result[3] = (float)mHeight - mFaces[facesIndex].face_box_[2];
        return result;
    }

    public float roll(int facesIndex) {
        // The native roll is shifted by -90 degrees, so 90 becomes 0.
        return mFaces[facesIndex].eulers_[2] - 90.0f;
    }

    public float yaw(int facesIndex) {
        // The yaw sign is inverted; pitch is returned unchanged.
        return -mFaces[facesIndex].eulers_[1];
    }

    public float pitch(int facesIndex) {
        return mFaces[facesIndex].eulers_[0];
    }

    public float eyeDistance(int facesIndex) {
        return mFaces[facesIndex].eye_distance_;
    }

    static {
        System.loadLibrary("ce29ae");
    }
}
