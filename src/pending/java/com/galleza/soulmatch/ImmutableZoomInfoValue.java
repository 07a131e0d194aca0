/*
 * Holds four zoom floats fixed at construction and supplies ImmutableZoomInfo's getters, text
 * form, equality and hash. equals accepts any ImmutableZoomInfo and compares float bits, and
 * hashCode mixes the same bits, so equal values hash alike.
 */
package com.galleza.soulmatch;

final class ImmutableZoomInfoValue extends ImmutableZoomInfo {

  private final float zoomRatio;
  private final float maxZoomRatio;
  private final float minZoomRatio;
  private final float linearZoom;

  /**
   * Arguments run zoom, max, min, linear; copyOf passes them in that order.
   */
  ImmutableZoomInfoValue(float zoomRatio, float maxZoomRatio, float minZoomRatio,
      float linearZoom) {
    this.zoomRatio = zoomRatio;
    this.maxZoomRatio = maxZoomRatio;
    this.minZoomRatio = minZoomRatio;
    this.linearZoom = linearZoom;
  }

  @Override
  public float getZoomRatio() {
    return zoomRatio;
  }

  @Override
  public float getMaxZoomRatio() {
    return maxZoomRatio;
  }

  @Override
  public float getMinZoomRatio() {
    return minZoomRatio;
  }

  @Override
  public float getLinearZoom() {
    return linearZoom;
  }

  @Override
  public String toString() {
    return "ImmutableZoomState{zoomRatio=" + zoomRatio + ", maxZoomRatio=" + maxZoomRatio
        + ", minZoomRatio=" + minZoomRatio + ", linearZoom=" + linearZoom + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Bit comparison makes NaN equal itself and keeps 0.0f apart from -0.0f, matching hashCode.
    if (o instanceof ImmutableZoomInfo) {
      ImmutableZoomInfo that = (ImmutableZoomInfo) o;
      // Compared by raw float bits
      return Float.floatToIntBits(zoomRatio) == Float.floatToIntBits(that.getZoomRatio())
          && Float.floatToIntBits(maxZoomRatio) == Float.floatToIntBits(that.getMaxZoomRatio())
          && Float.floatToIntBits(minZoomRatio) == Float.floatToIntBits(that.getMinZoomRatio())
          && Float.floatToIntBits(linearZoom) == Float.floatToIntBits(that.getLinearZoom());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts from the zoomRatio bits XOR 0xf4243, then each step multiplies by 1000003 and XORs in
    // the next field's bits; int overflow simply wraps.
    return (((Float.floatToIntBits(zoomRatio) ^ 0xf4243) * 1000003
        ^ Float.floatToIntBits(maxZoomRatio)) * 1000003
        ^ Float.floatToIntBits(minZoomRatio)) * 1000003 ^ Float.floatToIntBits(linearZoom);
  }
}
