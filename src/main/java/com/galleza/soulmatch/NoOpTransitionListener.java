/*
 * Implements the five TransitionListener callbacks with empty bodies, so a subclass overrides only
 * those it needs.
 */
package com.galleza.soulmatch;

import androidx.transition.Transition;

public class NoOpTransitionListener implements Transition.TransitionListener {

  @Override
  public void onTransitionStart(Transition transition) {

  }

  @Override
  public void onTransitionEnd(Transition transition) {

  }

  @Override
  public void onTransitionCancel(Transition transition) {

  }

  @Override
  public void onTransitionPause(Transition transition) {

  }

  @Override
  public void onTransitionResume(Transition transition) {

  }
}
