/*
 * Declares one action with no arguments and no result, run through execute.
 */
package com.galleza.soulmatch;

public interface Command {

    void execute();
}
