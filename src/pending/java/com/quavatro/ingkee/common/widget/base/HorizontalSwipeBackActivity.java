/*
 * A swipe-back activity whose entry uses only an enter animation and whose exit uses only an exit
 * animation.
 */
package com.quavatro.ingkee.common.widget.base;

import com.galleza.soulmatch.SwipeBackActivity;
import com.quavatro.ingkee.common.R;

public class HorizontalSwipeBackActivity extends SwipeBackActivity {

	@Override
	public void startEnterTransition() {
		 overridePendingTransition(R.anim.slide_right_in, 0);
	}

	@Override
	public void startExitTransition() {
		 overridePendingTransition(0, R.anim.slide_right_out);
	}

	
}
