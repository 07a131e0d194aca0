package com.quavatro.ingkee.mechanism.newshare.entity;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * One share tip of the share templates.
 */
public class TipsModel implements ProguardKeep {
}
