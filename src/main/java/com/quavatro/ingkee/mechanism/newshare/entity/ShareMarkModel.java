package com.quavatro.ingkee.mechanism.newshare.entity;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * The share mark of the share templates.
 */
public class ShareMarkModel implements ProguardKeep {
}
