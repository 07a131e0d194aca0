package com.galleza.soulmatch;

/**
 * Empty marker interface; Lifecycle$State implements it.
 */
public interface ConnectionPipelineHandler {
}
