/*
 * Diagnosis contract: a listener started with a JSON config and stopped, reporting through a
 * sink's log, finish and error callbacks.
 */
package com.galleza.soulmatch;

/**
 * NetworkDiagnose 放置接口
 */
public interface NetworkDiagnose {

    interface DiagnoseListener {
        void start(String configJson);

        void stop();

        void setOutput(LogSink output);
    }

    interface LogSink {
        void log(String log);

        void finish(String diagnoseResult);

        void error(String error);
    }
}
