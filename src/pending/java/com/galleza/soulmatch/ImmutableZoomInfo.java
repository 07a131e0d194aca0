/*
 * Declares an immutable ZoomInfo value type; copyOf snapshots the four float readings of any
 * ZoomInfo into an ImmutableZoomInfoValue, so later changes to the source do not reach the copy.
 */
package com.galleza.soulmatch;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class ImmutableZoomInfo implements ZoomInfo {

  public static ZoomInfo copyOf(final ZoomInfo zoomState) {
    return new ImmutableZoomInfoValue(zoomState.getZoomRatio(), zoomState.getMaxZoomRatio(),
        zoomState.getMinZoomRatio(), zoomState.getLinearZoom());
  }

  @Override
  public abstract float getMaxZoomRatio();

  @Override
  public abstract float getMinZoomRatio();

  @Override
  public abstract float getZoomRatio();

  @Override
  public abstract float getLinearZoom();
}
