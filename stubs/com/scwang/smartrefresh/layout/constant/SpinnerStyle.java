package com.scwang.smartrefresh.layout.constant;

/**
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves:
 * how a header or footer moves while the content is pulled.
 */
public enum SpinnerStyle {
    /** Moves along with the content. */
    Translate,
    /** Stretches with the pulled distance. */
    Scale
}
