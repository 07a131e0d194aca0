/*
 * Declares a public class with no members beyond the implicit default constructor.
 */
package com.galleza.soulmatch;

public class EmptyBase { }
