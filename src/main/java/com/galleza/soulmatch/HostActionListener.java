/*
 * Callback that passes an active flag and the yearOfSpawn integer.
 */
package com.galleza.soulmatch;

public interface HostActionListener {
    void onHostAction(boolean active, int yearOfSpawn);
}
