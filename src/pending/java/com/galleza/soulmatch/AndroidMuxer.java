/*
 * Writes encoded video and audio samples into an MP4 file through MediaMuxer, and does nothing on
 * devices below API 18. onSourceRejected creates the muxer for a target path. addVideoTrack and
 * onFormatChanged register tracks and call start once no further track is expected, because
 * MediaMuxer accepts no tracks after starting. Samples written before start are queued in
 * pendingSamples and flushed in arrival order when start succeeds. stop finishes and releases the
 * muxer.
 */
package com.galleza.soulmatch;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * based on MediaMuxer write the encoded sample.
 */
public class AndroidMuxer extends BaseMuxer {

    private MediaMuxer muxer = null;
    private int videoTrack = -1;
    private int audioTrack = -1;
    private boolean started = false;
    private MediaCodec.BufferInfo bufferInfo = null;

    /**
     * Samples that arrive before the muxer starts. Each keeps the caller's ByteBuffer reference
     * itself, so the bytes present at flush time are what get written.
     */
    ArrayList<PendingSample> pendingSamples;


    public AndroidMuxer() {
        this.muxer = null;
        pendingSamples = new ArrayList<PendingSample>();
    }

    /**
     * Only drops the reference; the muxer is released in stop.
     */
    @Override
    protected void finalize() throws Throwable {
        this.muxer = null;
        super.finalize();
    }

    @Override
    public boolean onSourceRejected(String targetPath) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return false;
        }

        try {
            muxer = new MediaMuxer(targetPath,
                    MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // Resets the BaseMuxer flags that addVideoTrack and onFormatChanged consult to decide when
        // to start. ready is set only after the muxer and bufferInfo exist.
        active = false;
        hasAudio = false;

        bufferInfo = new MediaCodec.BufferInfo();
        ready = true;

        return true;
    }

    @Override
    public void stop(long present) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }

        // Only a started muxer with a track is stopped; an unstarted one is only released. It is
        // released here, so a new recording needs onSourceRejected to create another muxer.
        if (!started || muxer == null) {
            if (muxer != null) {
                muxer.release();
                muxer = null;
            }
            return;
        }

        if (audioTrack < 0 && videoTrack < 0) {
            return;
        }

        try {
            muxer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            muxer.release();
            muxer = null;
        }

        started = false;
    }

    @Override
    public void onStart() {
        pendingSamples.clear();
    }

    @Override
    public void addVideoTrack(MediaFormat format, int rotation) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }

        if (null == format)
            return;

        if (null == muxer)
            return;

        // setOrientationHint must come before MediaMuxer.start, which is why rotation is applied
        // while the video track is added.
        videoTrack = muxer.addTrack(format);
        if (rotation != 0) {
            muxer.setOrientationHint(rotation);
        }

        // Starts now when no audio is expected or the audio track is already in; otherwise the
        // start happens in onFormatChanged once audio arrives.
        if (!hasAudio || audioTrack >= 0){
            start();
        }
    }

    @Override
    public void onFormatChanged(MediaFormat format) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }

        if (null == format)
            return;

        if (null == muxer)
            return;

        // Adds the audio track. Start follows when active is false or the video track already
        // exists, mirroring the check in addVideoTrack.
        audioTrack = muxer.addTrack(format);

        if (!active || videoTrack >= 0){
            start();
        }
    }

    @Override
    public void start() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }

        if (started)
            return;
        if (muxer == null)
            return;

        // MediaMuxer cannot start without tracks, so this waits until at least one has been added.
        if (audioTrack < 0 && videoTrack < 0) {
            return;
        }

        try {
            muxer.start();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure both track indices are reset and the queue is dropped, so later writes
            // fail their track checks and are discarded.
            videoTrack = -1;
            audioTrack = -1;
            pendingSamples.clear();
            return;
        }

        // write pending samples.
        for (int i = 0; i < pendingSamples.size(); ++i) {
            PendingSample sample = pendingSamples.get(i);
            // The value callers pass as position goes into the BufferInfo flags; the size is the
            // buffer's limit, with offset 0.
            bufferInfo.set(0, sample.data.limit(), sample.timestamp, sample.position);
            if (sample.trackIndex < 0) {
                muxer.writeSampleData(audioTrack, sample.data, bufferInfo);
            } else {
                muxer.writeSampleData(videoTrack, sample.data, bufferInfo);
            }
        }
        pendingSamples.clear();
        started = true;
    }

    @Override
    public void writeVideoSample(ByteBuffer buffer, int position, long timestamp) {
        try
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return;
            }

            if (videoTrack < 0){
                Log.e("AndroidMediaMuxer", "The Muxer has not valid video track!");
                return;
            }

            if (muxer == null) {
                Log.e("AndroidMediaMuxer", "The Muxer is not valid!");
                return;
            }

            if (buffer == null) {
                return;
            }
            else if ((position & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) > 0) {
                return;
            }

            // Until start succeeds, samples are queued instead of written, since MediaMuxer
            // rejects writes before it starts.
            if (!started) {
                PendingSample sample = new PendingSample();
                sample.data = buffer;
                sample.position = position;
                sample.timestamp = timestamp;
                sample.trackIndex = 0; // video.
                pendingSamples.add(sample);
                return;
            }

            bufferInfo.set(0, buffer.limit(), timestamp, position);
            // An exception here is swallowed by the catch below, so only this sample is lost and
            // nothing is logged.
            muxer.writeSampleData(videoTrack, buffer, bufferInfo);
        }
        catch(Exception e){

        }
    }

    @Override
    public void onEncodedInput(ByteBuffer buffer, int position, long timestamp) {
        try
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return;
            }

            if (muxer == null) {
                Log.e("AndroidMediaMuxer", "The Muxer is not valid!");
                return;
            }

            if (buffer == null) {
                return;
            }

            if (audioTrack < 0){
                Log.e("AndroidMediaMuxer", "The Muxer has not valid audio track!");
                return;
            }

            if ((position & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) > 0) {
                return;
            }

            if (!started) {
                PendingSample sample = new PendingSample();
                sample.data = buffer;
                sample.position = position;
                sample.timestamp = timestamp;
                sample.trackIndex = -1; // audio.
                pendingSamples.add(sample);
                return;
            }

            bufferInfo.set(0, buffer.limit(), timestamp, position);
            muxer.writeSampleData(audioTrack, buffer, bufferInfo);
        }
        catch(Exception e){

        }
    }
}
