/*
 * Records the current scene for a root ViewGroup in that view's tag under the androidx
 * transition_current_scene id, and runs the exit action only for the scene recorded there.
 */
package com.galleza.soulmatch;

import android.view.ViewGroup;

public class TransitionScene {

    private ViewGroup sceneRoot;

    private Runnable exitAction;

    public void exit() {
        if (getCurrent(sceneRoot) == this && exitAction != null) {
            exitAction.run();
        }
    }

    static void setCurrent(ViewGroup sceneRoot, TransitionScene scene) {
        sceneRoot.setTag(androidx.transition.R.id.transition_current_scene, scene);
    }


    public static TransitionScene getCurrent(ViewGroup sceneRoot) {
        return (TransitionScene) sceneRoot.getTag(androidx.transition.R.id.transition_current_scene);
    }
}
