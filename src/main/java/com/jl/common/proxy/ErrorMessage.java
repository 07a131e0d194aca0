/*
 * Holds an error's code, message, optional exception and optional data string, built through
 * chained constructors that all end in the five-argument one. Codes from 20500 to 20599 count as
 * store codes: their message is rewritten to carry a separate store code, and the storeCode
 * constructors log an error for any other code.
 */
package com.jl.common.proxy;

import com.jl.common.tools.Logger;

import java.util.Locale;

public class ErrorMessage {
    public int code;
    public String message;
    public Exception exception;
    public String data;

    public ErrorMessage(int code, String message) {
        this(code, message, null);
    }

    public ErrorMessage(int code, String message, Exception exception) {
        this(code, message, exception, null);
    }

    public ErrorMessage(int code, int storeCode, String message) {
        this(code, storeCode, message, null);
        warningIfNotStoreCode(code);
    }

    public ErrorMessage(int code, int storeCode, String message, Exception exception) {
        this(code, storeCode, message, exception, null);
        warningIfNotStoreCode(code);
    }

    /**
     * Example: code 20512 with storeCode 7 and message "timeout" gives "storeErrorCode=7,
     * storeErrorMessage=timeout"; constructors without a storeCode pass 0, so a store-range code
     * there shows storeErrorCode=0.
     */
    public ErrorMessage(int code, int storeCode, String message, Exception exception, String data) {
        this.code = code;
        if (isStoreCode(code)) {
            this.message = String.format(Locale.US, "storeErrorCode=%d, storeErrorMessage=%s", storeCode, message);
        } else {
            this.message = message;
        }
        this.exception = exception;
        this.data = data;
    }

    public ErrorMessage(int code, String message, Exception exception, String data) {
        this(code, 0, message, exception, data);
    }

    private boolean isStoreCode(int code) {
        // Integer division accepts codes 20500 through 20599, e.g. 20512 / 100 = 205; 20600 and
        // negative codes fail.
        return code / 100 == 205;
    }

    private void warningIfNotStoreCode(int code) {
        if (!isStoreCode(code)) {
            Logger.error("JL_SDK_ERROR", "Wrong error code %d set as store error code", code);
        }
    }

    @Override
    public String toString() {
        return "ErrorMessage{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", exception=" + exception +
                ", data='" + data + '\'' +
                '}';
    }
}
