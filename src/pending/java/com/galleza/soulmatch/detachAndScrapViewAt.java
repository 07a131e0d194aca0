package com.galleza.soulmatch;

/**
 * Declares no members beyond those of addDisappearingView.
 */
public class detachAndScrapViewAt extends addDisappearingView {
}
