/*
 * handleMessage ignores its argument and always returns true.
 */
package com.galleza.soulmatch;

public final class scrollHorizontallyBy {

  public static boolean handleMessage(onLayoutCompleted activity) {
    return true;
  }
}
