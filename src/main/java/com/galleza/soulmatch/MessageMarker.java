/*
 * Declares an empty class with no fields or behavior.
 */
package com.galleza.soulmatch;

public class MessageMarker {}
