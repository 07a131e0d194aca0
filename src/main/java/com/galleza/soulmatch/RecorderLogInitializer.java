/*
 * On app attach, loads the native libraries from LogConstants.LIBRARIES that pass the filter, then
 * sets up AppLog. initRecorder goes through prepareRecorder to configureRecorderLog, which fills a
 * LogConfig with names, paths and size limits and passes it to AppLog.init.
 */
package com.galleza.soulmatch;

import android.content.Context;

import com.quavatro.ingkee.network.http.DefaultSubscriber;

import rx.Observable;

public class RecorderLogInitializer extends ApplicationModule {
    @Override
    public void onAppAttach(Context base) {
        super.onAppAttach(base);
        // initRecorder is hooked to doOnCompleted, so it runs only if the stream completes
        // normally. Errors that reach the subscriber go to DefaultSubscriber instead.
        Observable.from(LogConstants.LIBRARIES)
                .filter(abi -> !LogFileUtils.hasNativeLibrary(base, abi))
                .doOnNext(System::loadLibrary)
                .doOnCompleted(() -> initRecorder(base))
                .subscribe(new DefaultSubscriber("extra load error."));
    }

    private void prepareRecorder(Context base) {
        configureRecorderLog(base);
    }

    private void configureRecorderLog(Context context) {
        LogConfig config = new LogConfig();
        config.name = "soulmatch";
        config.recorderPath = context.getFilesDir() + "/recorder_log";
        config.logPath = StoragePaths.getLogDir();
        config.consoleOpen = false;
        config.tag = "soulmatch";
        // 70 * 1024 * 1024 = 73,400,320 bytes; the L suffix makes the product a long.
        config.maxFileSize = 70 * 1024 * 1024L;
        config.mode = 1;
        AppLog.init(context, config, new AppLog.LogPrinter() {
            @Override
            public void afterPrint(int level, String tag, Object... args) {

            }

            @Override
            public void print(int level, String tag, Object... args) {

            }
        });
    }

    public void initRecorder(Context context) {
        prepareRecorder(context);
    }
}
