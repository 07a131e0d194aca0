/*
 * Subclasses HorizontalSwipeBackActivity without adding or overriding anything.
 */
package com.galleza.soulmatch;

import com.quavatro.ingkee.swipeback.HorizontalSwipeBackActivity;

public class BaseSwipeBackActivity extends HorizontalSwipeBackActivity {

}
