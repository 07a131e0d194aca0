/*
 * A TaskInfo subtype that declares no members of its own.
 */
package com.galleza.soulmatch;

public interface TaskSource extends TaskInfo {

}
