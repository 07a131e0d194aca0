/*
 * Unchecked exception that carries a detail message and, through the second constructor, an
 * underlying cause.
 */
package com.wellara.conn.extend.sa.backup;

public class HttpBackupException extends RuntimeException {

    public HttpBackupException(String detailMessage) {
        super(detailMessage);
    }

    public HttpBackupException(String message, Throwable cause) {
        super(message, cause);
    }
}
