package com.quavatro.ingkee.mechanism.newshare.entity;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * The title block of the share templates.
 */
public class ShareTitleBlockModel implements ProguardKeep {
}
