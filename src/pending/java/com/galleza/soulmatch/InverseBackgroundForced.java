/*
 * Adds no members of its own; implementers only need to satisfy IconHolder.
 */
package com.galleza.soulmatch;

public interface InverseBackgroundForced extends IconHolder {
}
