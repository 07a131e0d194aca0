package com.galleza.soulmatch;

/**
 * Marker class without members.
 *
 */
public class ContentInsetStart {

}
