/*
 * Lets an implementer be told when the game account is switched.
 */
package com.galleza.soulmatch;

public interface GameAccountSwitchListener {
    void notifySwitchGameAccount();
}
