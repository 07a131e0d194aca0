/*
 * Adapts an RxJava Action1 callback into a handled-exception report to the crash-report SDK. Each
 * throwable is wrapped in an exception whose message is the tag given at construction.
 */
package com.quavatro.ingkee.mechanism.helper;

import com.tencent.bugly.crashreport.CrashReport;

import rx.functions.Action1;

public class CrashReportAction1 implements Action1 {
    private final String tag;

    public CrashReportAction1(String tag) {
        this.tag = tag;
    }

    @Override
    public void call(Object o) {
        reportException((Throwable) o);
    }

    public void reportException(Throwable throwable) {
        CrashReport.postCatchedException(new InkeCustomException(tag, throwable));
    }

    static class InkeCustomException extends RuntimeException {
        InkeCustomException(String tag, Throwable throwable) {
            super(tag, throwable);
        }
    }
}
