/*
 * Stand-in for WeBank's cloud face verification SDK (com.webank.facelight), which no registry
 * serves. It verifies nobody: the result of the SDK login.
 */
package com.webank.facelight.listerners;

import com.webank.facelight.contants.WbFaceError;

public interface WbCloudFaceVeirfyLoginListner {
    void onLoginSuccess();

    void onLoginFailed(WbFaceError error);
}
