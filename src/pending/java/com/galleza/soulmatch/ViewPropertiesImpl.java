/*
 * Implements ViewProperties by forwarding each call to the matching View method. For alpha and
 * visibility it uses the transition-specific setters instead of the ordinary ones.
 */
package com.galleza.soulmatch;

import android.graphics.Matrix;
import android.view.View;

/**
 * Passes view properties straight to the View's own methods.
 *
 */
class ViewPropertiesImpl extends ViewProperties {

    @Override
    public void setAlpha(View view, float alpha) {
        // Transition alpha is kept apart from the view's own alpha property, which is why getAlpha
        // reads back this same transition value.
        view.setTransitionAlpha(alpha);
    }

    @Override
    public float getAlpha(View view) {
        return view.getTransitionAlpha();
    }

    @Override
    public void setVisibility(View view, int visibility) {
        view.setTransitionVisibility(visibility);
    }

    @Override
    public void setBounds(View view, int l, int t, int r, int b) {
        // Sets all four edges directly in one call, changing position and size without a layout
        // pass.
        view.setLeftTopRightBottom(l, t, r, b);
    }

    @Override
    public void toGlobalMatrix(View view, Matrix matrix) {
        view.transformMatrixToGlobal(matrix);
    }

    @Override
    public void toLocalMatrix(View view, Matrix matrix) {
        view.transformMatrixToLocal(matrix);
    }

    @Override
    public void setAnimationMatrix(View view, Matrix matrix) {
        view.setAnimationMatrix(matrix);
    }
}
