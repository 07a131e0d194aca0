/*
 * Checked exception carrying only a message, declared by the handler register and unregister calls
 * of the service.
 */
package com.quavatro.ingkee.h5container.api;

/**
 * Description : 通信异常
 */
public class InKeJsException extends Exception {

  public InKeJsException(String msg) {
    super(msg);
  }

}
