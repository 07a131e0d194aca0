package com.quavatro.ingkee.base.utils;

/**
 * Marker for classes whose names and fields must survive shrinking, because they are read or
 * written by reflection (JSON models, track events). It has no members.
 */
public interface ProguardKeep {
}
