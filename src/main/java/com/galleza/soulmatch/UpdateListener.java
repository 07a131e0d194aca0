package com.galleza.soulmatch;

/**
 * Listener a DefaultPromptListener may hold for the prompts it shows.
 */
public interface UpdateListener {
}
