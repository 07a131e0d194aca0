package com.galleza.soulmatch;

/**
 * Pairs an int code with an untyped value; callers cast getValue.
 */
public class ValueHolder {

  private int code;
  private Object value;

  public int getCode() {
    return code;
  }

  public Object getValue() {
    return value;
  }

}
