/*
 * A predicate over a file path; implementations define what true means.
 */
package com.galleza.soulmatch;

public interface VisibleChecker {
  boolean test(String filePath);
}
