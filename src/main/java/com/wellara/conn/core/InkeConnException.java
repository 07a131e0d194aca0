/*
 * Runtime exceptions for the connection layer: a base type built from a message, a cause or both,
 * and two subclasses, one carrying a caller-supplied hint about a bad address and one with the
 * fixed message "No Network".
 */
package com.wellara.conn.core;

public class InkeConnException extends RuntimeException {
    public InkeConnException(String message) {
        super(message);
    }

    public InkeConnException(String message, Throwable cause) {
        super(message, cause);
    }

    public InkeConnException(Throwable cause) {
        super(cause);
    }

    public static class InvalidConnAddressException extends InkeConnException {
        public InvalidConnAddressException(String failureHint) {
            super(failureHint);
        }
    }
    public static class NoNetWorkException extends InkeConnException{
        public NoNetWorkException() {
            super("No Network");
        }
    }
}
