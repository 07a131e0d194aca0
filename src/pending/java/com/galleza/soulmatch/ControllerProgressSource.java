/*
 * Adapts a MediaControllerCompatApi21 to ProgressSource by forwarding session and position lookups
 * to it; progress percent is always reported as 0.
 */
package com.galleza.soulmatch;

public final class ControllerProgressSource implements ProgressSource {

  private final MediaControllerCompatApi21 controller;

  public ControllerProgressSource(MediaControllerCompatApi21 controller) {
    this.controller = controller;
  }

  @Override
  public MediaSessionCompat$3 getSessionRef() {
    return controller.kM();
  }

  @Override
  public long getPosition() {
    return controller.XI$K0$XI();
  }

  @Override
  public int getProgressPercent() {
    return 0;
  }
}
