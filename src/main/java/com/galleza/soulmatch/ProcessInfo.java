/*
 * Tells which app process the code runs in by comparing the current process name with the package
 * name. The main process is the one named exactly like the package; the others carry a suffix such
 * as :contentViewer. Each flag wraps one such comparison in Suppliers.memoize and threadSafe.
 * getCurrentProcessName turns the same name into a label for the current process.
 */
package com.galleza.soulmatch;

import android.text.TextUtils;

import com.quavatro.ingkee.base.utils.android.Processes;
import com.quavatro.ingkee.base.utils.guava.Suppliers;

/**
 * Identifies which of the app's processes is running.
 */
public class ProcessInfo {

    private static ValueSupplier<Boolean> mainProcessFlag = Suppliers.threadSafe(Suppliers.memoize(new ValueSupplier<Boolean>() {
        @Override
        public Boolean get() {
            return this.computeMain();
        }

        public Boolean computeMain() {
            return ObjectUtils.areEqual(Processes.getProcessName(), GlobalContext.getPackageName());
        }
    }));

    private static ValueSupplier<Boolean> pushProcessFlag = Suppliers.threadSafe(Suppliers.memoize(new ValueSupplier<Boolean>() {
        @Override
        public Boolean get() {
            return this.computePush();
        }

        public Boolean computePush() {
            return ObjectUtils.areEqual(Processes.getProcessName(), GlobalContext.getPackageName() + ":pushservice");
        }

    }));

    private static ValueSupplier<Boolean> contentViewerProcessFlag = Suppliers.threadSafe(Suppliers.memoize(new ValueSupplier<Boolean>() {
        @Override
        public Boolean get() {
            return this.computeContentViewer();
        }

        public Boolean computeContentViewer() {
            return ObjectUtils.areEqual(Processes.getProcessName(), GlobalContext.getPackageName() + ":contentViewer");
        }

    }));

    public static boolean isMainProcess() {
        return mainProcessFlag.get();
    }

    public static String getCurrentProcessName() {
        String currentPrc = Processes.getProcessName();
        // The main process gets the fixed label soulmatch. A null or empty name falls back to
        // soulmatch_ plus the pid, e.g. soulmatch_4321 for pid 4321. Any other name, such as the
        // package name followed by :pushservice, is returned unchanged.
        if (ObjectUtils.areEqual(Processes.getProcessName(), GlobalContext.getPackageName())) {
            return "soulmatch";
        } else if (TextUtils.isEmpty(currentPrc)) {
            return "soulmatch_" + android.os.Process.myPid();
        }
        return currentPrc;
    }

    public static boolean isContentViewerProcess() {
        return contentViewerProcessFlag.get();
    }
}
