/*
 * Stand-in for WeBank's cloud face verification SDK (com.webank.facelight), which no registry
 * serves. It verifies nobody: the check modes.
 */
package com.webank.facelight.ui;

public class FaceVerifyStatus {
    public enum Mode {
        REFLECTION
    }
}
