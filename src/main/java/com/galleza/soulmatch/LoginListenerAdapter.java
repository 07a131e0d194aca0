package com.galleza.soulmatch;

/**
 * A LoginStateListener to subclass where an anonymous listener calls super.afterLogin() and the
 * like.
 */
public abstract class LoginListenerAdapter implements LoginStateListener {
}
