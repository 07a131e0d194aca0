package com.quavatro.ingkee.base.share.core;

/**
 * Where a share goes. The name is what screens put in the share_channel query value.
 */
public enum ShareTarget {
    WEIXIN,
    WEIXIN_MONMENT,
    QQ,
    QZONE,
    SINA,
    COPY,
    COPY_LINK,
    SAVE_PIC,
    GENERATE_PIC
}
