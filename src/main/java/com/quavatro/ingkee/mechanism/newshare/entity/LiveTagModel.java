package com.quavatro.ingkee.mechanism.newshare.entity;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * One share cover of the share templates.
 */
public class LiveTagModel implements ProguardKeep {
}
