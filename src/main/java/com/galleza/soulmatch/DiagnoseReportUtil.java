package com.galleza.soulmatch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * What the network diagnosis screen does with its report: copy it for the user, and keep it in
 * the app's log folder, from where the log upload takes it along.
 */
public final class DiagnoseReportUtil {
    private DiagnoseReportUtil() {
    }

    public static void copyToClipboard(String text) {
        MediaHelpersKt.copyText(GlobalContext.getAppContext(), text);
    }

    /** Writes the report to network_diagnose_<millis>.txt in the log folder. */
    public static void saveDiagnosisReport(String report) {
        File dir = new File(StoragePaths.getLogDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "network_diagnose_" + System.currentTimeMillis() + ".txt");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(report.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            AppLog.errorWithThrowable(e, "saveDiagnosisReport failed");
        }
    }
}
