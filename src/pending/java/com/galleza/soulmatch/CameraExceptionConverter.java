/*
 * Turns a camera access exception into a CameraUnavailableException that carries a mapped reason
 * and keeps the original exception as its cause.
 */
package com.galleza.soulmatch;

import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat;
import androidx.camera.core.CameraUnavailableException;

public final class CameraExceptionConverter {
    public static CameraUnavailableException convert(CameraAccessExceptionCompat e) {
        int convertedReason;
        // Reasons 1 to 5 keep their value, 10001 becomes 6, and any other reason, such as 7,
        // becomes 0.
        switch (e.getReason()) {
            case 1:
                convertedReason = 1;
                break;
            case 2:
                convertedReason = 2;
                break;
            case 3:
                convertedReason = 3;
                break;
            case 4:
                convertedReason = 4;
                break;
            case 5:
                convertedReason = 5;
                break;
            case 10001:
                convertedReason = 6;
                break;
            default:
                convertedReason = 0;
                break;
        }

        return new CameraUnavailableException(convertedReason, e);
    }
}
