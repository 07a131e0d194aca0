/*
 * Declares an empty public class with no fields or methods.
 */
package com.galleza.soulmatch;

public class Placeholder {
}
