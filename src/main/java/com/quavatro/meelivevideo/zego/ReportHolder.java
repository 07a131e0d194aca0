/*
 * Holds reporting state: a QualityAssurancePoly reporter and a quality flag set at construction,
 * plus a play-open success flag and an open time that start as false and 0. Every accessor reads
 * or writes one field directly with no validation, so a null reporter is stored as given.
 */
package com.quavatro.meelivevideo.zego;

import com.quavatro.meelivevideo.quality.QualityAssurancePoly;

public class ReportHolder {
	private QualityAssurancePoly mReporter;
	private boolean mQuality;
	private boolean mIsOpenSuccess=false;
	private long mPlayOpenTime=0;
	public ReportHolder(QualityAssurancePoly report, boolean quality) {
		mReporter = report;
		mQuality = quality;
	}
	
	public QualityAssurancePoly getReporter() {
		return mReporter;
	}

	public boolean isQuality() {
		return mQuality;
	}

	public void setReporter(QualityAssurancePoly mReporter) {
		this.mReporter = mReporter;
	}

	public void setQuality(boolean mQuality) {
		this.mQuality = mQuality;
	}
	
	public void setPlayOpenSuccess(boolean isOpenSuccess){
		mIsOpenSuccess = isOpenSuccess;
	}

	public boolean getPlayOpenSuccess(){
		return mIsOpenSuccess;
	}
	
	public void setPlayOpenTime(long startTime){
		mPlayOpenTime = startTime;
	}

	public long getPlayOpenTime(){
		return mPlayOpenTime;
	}
}
