package com.galleza.soulmatch;

/**
 * The network diagnosis and the screen that shows it.
 */
public interface NetworkDiagnoseContract {

    /** Hears the diagnosis: its output as it comes, then the report once it ends or fails. */
    interface LogSink {
        void onLog(String log);

        void onFinished(String result);

        void onError(String result);
    }

    /** One diagnosis run, described by a NetworkDiagnoseConfig in JSON. */
    interface DiagnoseListener {
        void setOutput(LogSink sink);

        void start(String config);

        void stop();
    }
}
