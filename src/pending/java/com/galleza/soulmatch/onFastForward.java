/*
 * Stateless static adapters that pass a value through an onCustomAction under its own option key
 * and return whatever handleMessage gives back. The value is a session config, transport controls,
 * one of their builders, a repeat mode or a shuffle mode.
 */
package com.galleza.soulmatch;

import androidx.camera.core.impl.SessionConfig;

public final class onFastForward {

  public static SessionConfig adaptSessionConfig(onCustomAction customizable,
      SessionConfig config) {
    return customizable.handleMessage(onCustomAction.OPTION_SESSION_CONFIG, config);
  }

  public static MediaControllerCompatApi21$TransportControls adaptTransportControls(
      onCustomAction customizable,
      MediaControllerCompatApi21$TransportControls controls) {
    return customizable.handleMessage(onCustomAction.OPTION_TRANSPORT_CONTROLS, controls);
  }

  public static SessionConfig.kM adaptSessionConfigBuilder(onCustomAction customizable,
      SessionConfig.kM builder) {
    return customizable.handleMessage(onCustomAction.OPTION_SESSION_CONFIG_BUILDER, builder);
  }

  public static MediaControllerCompatApi21$TransportControls.kM adaptTransportControlsBuilder(
      onCustomAction customizable,
      MediaControllerCompatApi21$TransportControls.kM builder) {
    return customizable.handleMessage(onCustomAction.OPTION_TRANSPORT_CONTROLS_BUILDER, builder);
  }

  public static int handleMessage(onCustomAction customizable,
      int repeatModeValue) {
    // The repeat mode is boxed for the call and the result is unboxed, so a null result from
    // handleMessage throws NullPointerException here.
    return customizable.handleMessage(onCustomAction.onServiceDisconnected, Integer.valueOf(repeatModeValue)).intValue();
  }

  public static setShuffleMode handleMessage(onCustomAction customizable,
      setShuffleMode sMode) {
    return customizable.handleMessage(onCustomAction.OPTION_SHUFFLE_MODE, sMode);
  }

}
