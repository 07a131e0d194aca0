/*
 * Declares a variant that adds nothing to BaseVariant.
 */
package com.galleza.soulmatch;

public class DefaultVariant extends BaseVariant {}
