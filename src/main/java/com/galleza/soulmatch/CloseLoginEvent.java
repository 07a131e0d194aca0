package com.galleza.soulmatch;

/**
 * Posted on the event bus to close the login window.
 */
public class CloseLoginEvent {
}
