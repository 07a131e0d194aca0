/*
 * Lazily created singleton that, once started, samples network status every second into
 * QualityAssurance. Each timer tick stores a NetStatusCollector snapshot. report submits a first
 * status at once and sets a flag that makes the next tick submit a second one and notify the
 * listener with 0. One lock guards the flag and report times between the timer thread and report
 * callers, and finish cancels the timer and clears the stored parameters.
 */
package com.quavatro.meelivevideo;

import com.galleza.soulmatch.NetStatusCollector;
import com.wellara.inkenetinspector.InkeNetInspector;
import com.quavatro.meelivevideo.quality.QualityAssurance;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class NetStatusReporter {


    public final static int NetStatus_syncReportSuccess = 0;
    public final static int NetStatus_syncReportFailed = 1;

    private static NetStatusReporter netStatusReporter = null;

    public interface EventListener {
        void onStatusEvent(int event);
    }


    /**
     *  间隔采集统计信息的timer&同步数据的标志位
     */

    private Timer mReportTimer = null;
    /**
     * True from report until the next tick; while it is set, further report calls do not restart
     * the window.
     */
    private Boolean mNeedReport = false;
    private Lock mLock = new ReentrantLock();
    private long mReportStartTime = 0;
    private long mReportEndTime = 0;

    /**
     * 采集网络状态数据的helper类
     */
    private NetStatusCollector mNetStatusCollector = new NetStatusCollector();

    private EventListener mEventListener = null;

    private NetStatusReporter() {

    }

    public static NetStatusReporter getInstance() {
        if(netStatusReporter == null) {
            netStatusReporter = new NetStatusReporter();
            // Only the first call enables the InkeNetInspector library.
            InkeNetInspector.setLibraryEnable(true);
        }
        return netStatusReporter;
    }

    public void start() {

        if(mReportTimer!= null) {
            return;
        }

        mNeedReport = false;

        mReportTimer = new Timer();
        mReportTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mNetStatusCollector != null) {
                    NetStatusCollector.Snapshot snapshot = mNetStatusCollector.collect();
                    QualityAssurance.addCustomNetWorkParam(snapshot.firstNetParam, snapshot.secondNetParam, snapshot.thirdNetParam, snapshot.fourthNetParam);
                    mLock.lock();
                    if (mNeedReport) {
                        startReportNetStatusWork(false);
                        mNeedReport = false;
                    }
                    mLock.unlock();
                }
            }
        }, 0, 1000);
    }



    public boolean report() {
        // Returns false without submitting when start has not run or finish has cancelled the
        // timer.
        if(mReportTimer == null) {
            return false;
        }
        mLock.lock();
        if(!mNeedReport) {
            mNeedReport = true;
            mReportStartTime = System.currentTimeMillis() / 1000;

            startReportNetStatusWork(true);
        }
        mLock.unlock();
        return true;
    }

    public void finish() {
        if(mReportTimer != null) {
            mReportTimer.cancel();
            mReportTimer = null;
        }

        mNeedReport = false;

        QualityAssurance.cleanCustomNetWorkparam();
    }

    public void setEventListener(EventListener listener) {
        mEventListener = listener;
    }

    private void startReportNetStatusWork(boolean isFirst) {
        mReportEndTime = System.currentTimeMillis()/1000;
        // Status type 1 marks the immediate submission from report and 2 the follow-up from the
        // timer; both cover mReportStartTime to now, in seconds.
        QualityAssurance.setCustomNetWorkStatus(isFirst?1:2, 1, mReportStartTime, mReportEndTime);
        QualityAssurance.submitNetWorkStatus();
        if(!isFirst && mEventListener != null) {
            mEventListener.onStatusEvent(0);
        }
    }
}
