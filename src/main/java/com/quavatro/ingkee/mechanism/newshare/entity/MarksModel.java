package com.quavatro.ingkee.mechanism.newshare.entity;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * A corner icon the server sets for one share platform: the share grid shows icon on the item whose
 * name matches platform.
 */
public class MarksModel implements ProguardKeep {
    public String platform;
    public String icon;
}
