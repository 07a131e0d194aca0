/*
 * Read-only view of playback progress as a percentage and a position.
 */
package com.galleza.soulmatch;

import androidx.annotation.RestrictTo;

public interface PlaybackProgress {
  int getProgressPercent();

  long getPosition();

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  SessionRecord getSessionRef();
}
