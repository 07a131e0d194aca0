package com.galleza.soulmatch;

/**
 * What an activity started for a result gave back: the request code it was started with, the
 * result code, the intent flags and a description. AutoValue_RequestResult holds the values.
 */
abstract class RequestResult {
    abstract int getRequestCode();

    abstract int getResultCode();

    abstract int getFlags();

    abstract String getDescription();
}
