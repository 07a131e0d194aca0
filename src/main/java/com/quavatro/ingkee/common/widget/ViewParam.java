package com.quavatro.ingkee.common.widget;

import java.io.Serializable;

/**
 * What a page view is built with: data carries the page's own argument (a uri, a model ...).
 */
public class ViewParam implements Serializable {
    public Object data;
}
