/*
 * Handles the end of a heart's scale-out in HeartFreePraiseController: it blocks praising while
 * the shrink runs, then re-enables it and queues removal of the shrunk view through
 * RemoveViewTask, but only while the container still has children.
 */
package com.quavatro.ingkee.base.ui.view.heartpraise;

import android.animation.Animator;
import android.os.Handler;
import android.view.View;

class PraiseAnimatorListener implements Animator.AnimatorListener {
    final HeartFreePraiseController controller;
    final View view;

    PraiseAnimatorListener(HeartFreePraiseController controller, View view) {
        super();
        this.controller = controller;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        controller.praiseEnabled = false;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (HeartFreePraiseController.getContainer(controller).getChildCount() > 0) {
            controller.praiseEnabled = true;
            // The Handler binds to the current thread's looper, so the removal runs in a later
            // message instead of inside the animator callback.
            new Handler().post(new RemoveViewTask(this));
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
