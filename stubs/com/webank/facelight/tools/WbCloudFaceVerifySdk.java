/*
 * Stand-in for WeBank's cloud face verification SDK (com.webank.facelight), which no registry
 * serves. It verifies nobody: the SDK login always fails (domain "WBFaceErrorDomainDevices"), so no face check starts.
 */
package com.webank.facelight.tools;

import android.content.Context;
import android.os.Bundle;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {
    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Bundle data, WbCloudFaceVeirfyLoginListner listener) {
        if (listener != null) {
            // Every init reports a failed login in this stub, with no login attempt and no success
            // callback; the real SDK logs in and can succeed.
            listener.onLoginFailed(new WbFaceError("WBFaceErrorDomainDevices", "-1",
                    "face verification is not available on this device", "no face verification SDK"));
        }
    }

    /**
     * Empty in this stub, so the result listener is never called; the real SDK starts the face
     * check and reports its result.
     */
    public void startWbFaceVeirifySdk(Context context, WbCloudFaceVeirfyResultListener listener) {
    }

    public static class InputData implements Serializable {
        public final String name;
        public final String idType;
        public final String idNo;
        public final String orderNo;
        public final String appId;
        public final String version;
        public final String nonce;
        public final String userId;
        public final String sign;
        public final FaceVerifyStatus.Mode verifyMode;
        public final String keyLicence;

        public InputData(String name, String idType, String idNo, String orderNo, String appId,
                         String version, String nonce, String userId, String sign,
                         FaceVerifyStatus.Mode verifyMode, String keyLicence) {
            this.name = name;
            this.idType = idType;
            this.idNo = idNo;
            this.orderNo = orderNo;
            this.appId = appId;
            this.version = version;
            this.nonce = nonce;
            this.userId = userId;
            this.sign = sign;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }
    }
}
