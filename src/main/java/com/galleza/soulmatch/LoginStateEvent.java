package com.galleza.soulmatch;

/**
 * Posted on the event bus when the logged-in user has changed (a login finished and the user was
 * stored).
 */
public class LoginStateEvent {
}
