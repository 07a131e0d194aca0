/*
 * Marks a StateOwner that also exposes a DrawableState.
 */
package com.galleza.soulmatch;

@Deprecated
public interface DrawableStateOwner extends StateOwner {
  DrawableState getDrawable();
}
