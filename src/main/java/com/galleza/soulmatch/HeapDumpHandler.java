/*
 * Lets a caller ask whether heap dumping is on and pass it an hprof file.
 */
package com.galleza.soulmatch;

import java.io.File;

public interface HeapDumpHandler {

    boolean isDumpEnabled();

    void dump(File hprofFile);
}
