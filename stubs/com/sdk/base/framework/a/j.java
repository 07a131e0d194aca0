/*
 * Stand-in for the carrier one-tap login SDK (com.sdk.base), which no registry serves: its HTTP
 * method enum, with the one constant the app reads.
 */
package com.sdk.base.framework.a;

public enum j {
    GET
}
