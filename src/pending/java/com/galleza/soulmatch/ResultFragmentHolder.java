/*
 * Sends activity-for-result requests through a fragment with no view, attached to the activity
 * under a fixed tag. Each result goes to the callback passed with its request. The constructor
 * finds or creates that fragment once, and startForResult hands each intent and callback to it.
 */
package com.galleza.soulmatch;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;

import com.quavatro.ingkee.photoselector.avoidonresult.AvoidOnResultFragment;

public class ResultFragmentHolder {
    private AvoidOnResultFragment fragment;

    public ResultFragmentHolder(Activity activity) {
        fragment = ensureFragment(activity);
    }

    private AvoidOnResultFragment ensureFragment(Activity activity) {
        // A fragment found by tag is reused, so repeated holders on one activity share one
        // fragment.
        AvoidOnResultFragment resultFragment = findFragment(activity);
        if (resultFragment == null) {
            resultFragment = new AvoidOnResultFragment();
            FragmentManager fragmentManager = activity.getFragmentManager();
            // commitAllowingStateLoss lets the add go through even after the activity's state is
            // saved. executePendingTransactions applies the add at once, so the fragment is
            // attached before startForResult is used.
            fragmentManager.beginTransaction().add(resultFragment, "AvoidOnResult").commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        return resultFragment;
    }

    private AvoidOnResultFragment findFragment(Activity activity) {
        return (AvoidOnResultFragment) activity.getFragmentManager().findFragmentByTag("AvoidOnResult");
    }

    public void startForResult(Intent intent, OnActivityResultCallback callback) {
        fragment.startForResult(intent, callback);
    }

    public interface OnActivityResultCallback {
        void onResult(int resultCode, Intent data);
    }
}
