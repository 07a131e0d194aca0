package com.galleza.soulmatch;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Helpers for capturing a View into an ImageView snapshot and for merging animators.
 */
public class SnapshotUtils {

    /**
     * Version flags are evaluated once, at class load.
     */
    private static final boolean atLeastKitKat = Build.VERSION.SDK_INT >= 19;
    private static final boolean atLeastJellyBeanMr2 = Build.VERSION.SDK_INT >= 18;
    private static final boolean atLeastPie = Build.VERSION.SDK_INT >= 28;

    /**
     * Captures a View into an ImageView for the purpose of animating the View without issuing
     * layout or draw calls on each frame of the animation.
     *
     * @param sceneRoot The root of the hierarchy whose transform is applied to the capture
     *                  matrix.
     * @param view      The View being captured.
     * @param viewBounds The View whose scroll offset is negated before capturing.
     * @return An ImageView containing a snapshot of view, laid out at the mapped bounds.
     */
    public static View createSnapshot(ViewGroup sceneRoot, View view, final View viewBounds) {
        // Composition order matters. The matrix first negates the scroll, then applies the view's
        // transform to global, then maps into sceneRoot's local coordinates.
        final Matrix matrix = new Matrix();
        // Negate the scroll offset of viewBounds before mapping the view's bounds.
        final float translationX = -viewBounds.getScrollX();
        final float translationY = -viewBounds.getScrollY();
        matrix.setTranslate(translationX, translationY);
        ViewMatrixUtils.transformToGlobal(view, matrix);
        ViewMatrixUtils.transformToLocal(sceneRoot, matrix);
        final RectF bounds = new RectF(0, 0, view.getWidth(), view.getHeight());
        // bounds is now the view's rectangle in sceneRoot coordinates.
        matrix.mapRect(bounds);

        final int left = Math.round(bounds.left);
        final int top = Math.round(bounds.top);
        final int right = Math.round(bounds.right);
        final int bottom = Math.round(bounds.bottom);

        final ImageView copy = new ImageView(view.getContext());
        copy.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final Bitmap bitmap = drawViewToBitmap(view, matrix, bounds, sceneRoot);
        // With no bitmap, the copy stays empty but is still measured and laid out at the mapped
        // bounds.
        if (bitmap != null) {
            copy.setImageBitmap(bitmap);
        }

        // EXACTLY specs make the copy occupy exactly the rounded mapped bounds.
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(right - left,
                View.MeasureSpec.EXACTLY);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(bottom - top,
                View.MeasureSpec.EXACTLY);

        copy.measure(widthSpec, heightSpec);
        copy.layout(left, top, right, bottom);

        return copy;
    }

    /**
     * A detached view is moved into sceneRoot's overlay so it can draw. Afterwards it goes back to
     * its old parent at the same index. Returns null when both view and sceneRoot are detached.
     * Mutates matrix.
     */
    private static Bitmap drawViewToBitmap(View view, Matrix matrix, RectF bounds,
                                           ViewGroup sceneRoot) {
        boolean
            viewIsDetachedFromWindow = false;
        boolean
            sceneRootIsAttachedToWindow = false;
        if (atLeastKitKat) {
            // Attachment is only checked on 19+, so the overlay path below never runs on 18.
            viewIsDetachedFromWindow = !view.isAttachedToWindow();
            sceneRootIsAttachedToWindow = sceneRoot != null ? sceneRoot.isAttachedToWindow()
                    : false;
        }
        ViewGroup parent = null;
        int indexOfViewInParent = 0;

        Bitmap bitmap = null;
        if (atLeastJellyBeanMr2 && viewIsDetachedFromWindow) {
            if (!sceneRootIsAttachedToWindow) {
                // We have a detached View but the scene root is detached as well. We can't
                // get a bitmap.
                return null;
            }

            parent = (ViewGroup) view.getParent();
            // The index is saved so the view returns to the same position among its siblings.
            indexOfViewInParent = parent.indexOfChild(view);
            sceneRoot.getOverlay().add(view);
        }

        // left and top hold the pixel width and height of the bounds here.
        int left = Math.round(bounds.width());
        int top = Math.round(bounds.height());
        if (left > 0 && top > 0) {
            // Caps the bitmap at 1048576 pixels and never scales up. Example: 2048×1024 bounds
            // give a scale of 0.5, so the bitmap is 1024×512.
            float scale = Math.min(1f, 1048576f / (left * top));

            left = Math.round(left * scale);
            top = Math.round(top * scale);

            // Moves the bounds origin to 0,0 before scaling, so the drawing fills the bitmap from
            // its corner.
            matrix.postTranslate(-bounds.left, -bounds.top);
            matrix.postScale(scale, scale);

            if (atLeastPie) {
                Picture picture = new Picture();
                // On 28+ the view is recorded into a Picture, and the bitmap is created from that
                // recording.
                Canvas canvas = picture.beginRecording(left, top);
                canvas.concat(matrix);
                view.draw(canvas);
                picture.endRecording();
                bitmap = Bitmap.createBitmap(picture);
            } else {
                bitmap = Bitmap.createBitmap(left, top, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.concat(matrix);
                view.draw(canvas);
            }
        }

        // The view must leave the overlay before it is re-added, since a view can have only one
        // parent.
        if (atLeastJellyBeanMr2 && viewIsDetachedFromWindow) {
            sceneRoot.getOverlay().remove(view);

            parent.addView(view, indexOfViewInParent);
        }

        return bitmap;
    }


    /**
     * Either argument may be null; if both are null, the result is null.
     */
    public static Animator mergeAnimators(Animator animator1, Animator animator2) {
        if (animator1 == null) {
            return animator2;
        } else if (animator2 == null) {
            return animator1;
        } else {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animator1, animator2);
            return set;
        }
    }


    /**
     * Interpolates two matrices element by element.
     * Values are stored in an affine transformation array that can be used directly with {@code
     * android.graphics.Matrix#setValues(float[])}.
     */
    public static class MatrixEvaluator implements TypeEvaluator {

        /**
         * The buffers and the result matrix are reused on every call. The returned Matrix is
         * overwritten by the next evaluation, and one instance must not be shared across threads.
         */
        final float[] startValues = new float[9];
        final float[] endValues = new float[9];
        final Matrix tempMatrix = new Matrix();

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return interpolate(fraction, (Matrix) startValue, (Matrix) endValue);
        }

        /**
         * Interpolate between <code>startValue</code> and <code>endValue</code> by
         * the given <code>fraction</code>. The calculation is performed directly on the
         * affine matrix values.
         *
         * @param fraction The fraction to interpolate between the two matrices. This should be
         *                 a value between 0 and 1.
         * @param startValue A Matrix with elements ordered for {@code android.graphics.Matrix#setValues(float[])}.
         * @param endValue A Matrix with elements ordered for {@code android.graphics.Matrix#setValues(float[])}.
         * @return A {@link Matrix} that has components that are
         *         interpolated by <code>fraction</code> between <code>startValue</code>
         *         and <code>endValue</code>
         */
        public Matrix interpolate(float fraction, Matrix startValue, Matrix endValue) {
            startValue.getValues(startValues);
            endValue.getValues(endValues);
            for (int i = 0; i < 9; i++) {
                float diff = endValues[i] - startValues[i];
                // Safe in place, because each index is read before it is written. Example:
                // fraction 0.25, start 0, end 8 gives 2.
                endValues[i] = startValues[i] + (fraction * diff);
            }
            tempMatrix.setValues(endValues);
            return tempMatrix;
        }
    }
}
