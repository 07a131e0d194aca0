package com.galleza.soulmatch;

/**
 * Empty marker interface; MessageEncryptHandler implements it.
 */
public interface ConnectionPipelineHandler {
}
