/*
 * Resizes the children of a host view group from percentage attributes and later puts their
 * original sizes back. getPercentLayoutInfo reads the percent attributes from XML into a
 * PercentLayoutInfo, which a child's layout params expose through PercentInfoProvider.
 * measureChildren overwrites each such child's size and margins from its share of the padded
 * parent size, saving the old values in the info's baseParams. isMeasureNeeded then sets back to
 * wrap_content any side that was measured too small. restoreOriginalParams writes the saved values
 * back, so it has to run after measureChildren in the same pass.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.percentlayout.R;

@Deprecated
public class PercentSizeHelper {

    /**
     * The view group whose children are adjusted; its padding and child list are read again on
     * every pass.
     */
    private final ViewGroup host;

    public PercentSizeHelper(ViewGroup host) {
        // Rejecting null here means the later passes can use host without checking it.
        if (host == null) {
            throw new IllegalArgumentException("host must be non-null");
        }
        this.host = host;
    }

    /**
     * getLayoutDimension accepts match_parent, wrap_content or a dimension; a missing attribute
     * becomes 0 instead of throwing.
     */
    public static void applyLayoutDimensions(ViewGroup.LayoutParams params,
                                             TypedArray attributeSet,
                                             int widthAttr,
                                             int heightAttr) {
        params.width = attributeSet.getLayoutDimension(widthAttr, 0);
        params.height = attributeSet.getLayoutDimension(heightAttr, 0);
    }

    /**
     * Only the sizes in the specs are used and their modes are ignored, so an unspecified spec
     * whose size is 0 gives percent sizes of 0.
     */
    public void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        // Percentages are taken of the space inside the padding: a 1000 px width spec with 20 px
        // padding on each side gives a base of 960, so a 0.5 width percent becomes 480.
        int baseWidthSize = widthSize - this.host.getPaddingLeft() - this.host.getPaddingRight();
        int baseHeightSize = heightSize - this.host.getPaddingTop() - this.host.getPaddingBottom();
        int N = this.host.getChildCount();

        for (int i = 0; i < N; ++i) {
            View view = this.host.getChildAt(i);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Children whose params do not provide percent info, or whose info is null, keep their
            // params untouched.
            if (params instanceof PercentSizeHelper.PercentInfoProvider) {
                PercentSizeHelper.PercentLayoutInfo info = ((PercentSizeHelper.PercentInfoProvider) params).getPercentInfo();
                if (info != null) {
                    // Margin params go through applyPercentMargins, which applies the size as
                    // well; plain params get only the size.
                    if (params instanceof ViewGroup.MarginLayoutParams) {
                        info.applyPercentMargins(view, (ViewGroup.MarginLayoutParams) params, baseWidthSize, baseHeightSize);
                    } else {
                        info.applyPercentSize(params, baseWidthSize, baseHeightSize);
                    }
                }
            }
        }

    }

    /**
     * Returns null when none of the percent attributes is set, so children without percent layout
     * can be skipped; otherwise a single info holds every attribute that was found, and -1 marks
     * an attribute as absent.
     */
    public static PercentSizeHelper.PercentLayoutInfo getPercentLayoutInfo(Context context, AttributeSet attrs) {
        PercentSizeHelper.PercentLayoutInfo info = null;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PercentLayout_Layout);
        // With both bases set to 1, getFraction returns the raw fraction, so "50%" and "50%p" both
        // yield 0.5.
        int SINGLETON = 1;
        int SINGLETON_BASE = 1;

        float value;

        value = array.getFraction(R.styleable.PercentLayout_Layout_layout_widthPercent,
                SINGLETON, SINGLETON_BASE, -1f);

        if (value != -1f) {
            info = new PercentSizeHelper.PercentLayoutInfo();
            info.widthPercent = value;
        }

        value = array.getFraction(R.styleable.PercentLayout_Layout_layout_heightPercent,
                SINGLETON, SINGLETON_BASE, -1f);

        if (value != -1f) {
            if (info == null) {
                info = new PercentSizeHelper.PercentLayoutInfo();
            }
            info.heightPercent = value;
        }

        // The all-sides margin is read before the per-side attributes, which overwrite it. For
        // example, a 10% margin with a 5% left margin leaves left at 0.05 and the other three
        // sides at 0.1.
        value = array.getFraction(R.styleable.PercentLayout_Layout_layout_marginPercent,
                SINGLETON, SINGLETON_BASE, -1f);

        if (value != -1f) {
            if (info == null) {
                info = new PercentSizeHelper.PercentLayoutInfo();
            }
            info.leftMarginPercent = value;
            info.topMarginPercent = value;
            info.rightMarginPercent = value;
            info.bottomMarginPercent = value;
        }

        value = array.getFraction(R.styleable.PercentLayout_Layout_layout_marginLeftPercent,
                SINGLETON, SINGLETON_BASE, -1f);

        if (value != -1f) {
            if (info == null) {
                info = new PercentSizeHelper.PercentLayoutInfo();
            }
            info.leftMarginPercent = value;
        }

        value = array.getFraction(R.styleable.PercentLayout_Layout_layout_marginTopPercent,
                SINGLETON, SINGLETON_BASE, -1f);

        if (value != -1f) {
            if (info == null) {
                info = new PercentSizeHelper.PercentLayoutInfo();
            }
            info.topMarginPercent = value;
        }

        value = array.getFraction(R.styleable.PercentLayout_Layout_layout_marginRightPercent,
                SINGLETON, SINGLETON_BASE, -1f);

        if (value != -1f) {
            if (info == null) {
                info = new PercentSizeHelper.PercentLayoutInfo();
            }
            info.rightMarginPercent = value;
        }

        value = array.getFraction(R.styleable.PercentLayout_Layout_layout_marginBottomPercent,
                SINGLETON, SINGLETON_BASE, -1f);

        if (value != -1f) {
            if (info == null) {
                info = new PercentSizeHelper.PercentLayoutInfo();
            }
            info.bottomMarginPercent = value;
        }

        // Start and end percents are kept apart from left and right and are applied later through
        // MarginCompat.
        value = array.getFraction(R.styleable.PercentLayout_Layout_layout_marginStartPercent,
                SINGLETON, SINGLETON_BASE, -1f);

        if (value != -1f) {
            if (info == null) {
                info = new PercentSizeHelper.PercentLayoutInfo();
            }
            info.startMarginPercent = value;
        }

        value = array.getFraction(R.styleable.PercentLayout_Layout_layout_marginEndPercent,
                SINGLETON, SINGLETON_BASE, -1f);

        if (value != -1f) {
            if (info == null) {
                info = new PercentSizeHelper.PercentLayoutInfo();
            }
            info.endMarginPercent = value;
        }

        // The aspect ratio is read through the same fraction call, so "150%" gives 1.5.
        value = array.getFraction(R.styleable.PercentLayout_Layout_layout_aspectRatio,
                SINGLETON, SINGLETON_BASE, -1f);

        if (value != -1f) {
            if (info == null) {
                info = new PercentSizeHelper.PercentLayoutInfo();
            }
            info.aspectRatio = value;
        }

        // The TypedArray must not be touched after recycle, which is why every value is read
        // before this point.
        array.recycle();
        return info;
    }

    /**
     * Undoes measureChildren for each percent child by writing back the saved size, and also the
     * saved margins for margin params. It depends on measureChildren having filled baseParams
     * first.
     */
    public void restoreOriginalParams() {
        int N = this.host.getChildCount();

        for (int i = 0; i < N; ++i) {
            View view = this.host.getChildAt(i);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof PercentSizeHelper.PercentInfoProvider) {
                PercentSizeHelper.PercentLayoutInfo info = ((PercentSizeHelper.PercentInfoProvider) params).getPercentInfo();
                if (info != null) {
                    if (params instanceof ViewGroup.MarginLayoutParams) {
                        info.restoreMarginParams((ViewGroup.MarginLayoutParams) params);
                    } else {
                        info.restoreLayoutParams(params);
                    }
                }
            }
        }

    }

    /**
     * Runs after the children have been measured with their percent sizes. Each percent side that
     * came out too small, and whose saved value was wrap_content, is set back to WRAP_CONTENT so a
     * second measure can use the content size. All children are scanned rather than stopping at
     * the first hit, and the result is true if any side was changed.
     */
    public boolean isMeasureNeeded() {
        int N = this.host.getChildCount();
        boolean needsMeasure = false;

        for (int i = 0; i < N; ++i) {
            View view = this.host.getChildAt(i);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof PercentSizeHelper.PercentInfoProvider) {
                PercentSizeHelper.PercentLayoutInfo info = ((PercentSizeHelper.PercentInfoProvider) params).getPercentInfo();
                if (info != null) {
                    if (widthNeedsRemeasure(view, info)) {
                        needsMeasure = true;
                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }

                    if (heightNeedsRemeasure(view, info)) {
                        needsMeasure = true;
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                }
            }
        }

        return needsMeasure;
    }

    // Measured too small for a percent width that was originally wrap_content.
    private static boolean widthNeedsRemeasure(View view, PercentSizeHelper.PercentLayoutInfo info) {
        return (view.getMeasuredWidthAndState() & -16777216) == 16777216 &&
                info.widthPercent >= 0.0F
                && info.baseParams.width == -2;
    }

    // Measured too small for a percent height that was originally wrap_content.
    private static boolean heightNeedsRemeasure(View view, PercentSizeHelper.PercentLayoutInfo info) {
        return (view.getMeasuredHeightAndState() & -16777216) == 16777216 &&
                info.heightPercent >= 0.0F
                && info.baseParams.height == -2;
    }

    /**
     * Percent values for one child, each -1 until set, together with a snapshot of the child's
     * params taken before the last apply.
     */
    @Deprecated
    public static class PercentLayoutInfo {
        public float widthPercent = -1.0F;
        public float heightPercent = -1.0F;
        public float leftMarginPercent = -1.0F;
        public float topMarginPercent = -1.0F;
        public float rightMarginPercent = -1.0F;
        public float bottomMarginPercent = -1.0F;
        public float startMarginPercent = -1.0F;
        public float endMarginPercent = -1.0F;
        /**
         * Stays 0 unless the aspectRatio attribute is present.
         */
        public float aspectRatio;
        /**
         * Written by the apply methods and read by the restore methods; it holds a 0 by 0 size
         * until the first apply.
         */
        final PercentSizeHelper.PercentMarginLayoutParams baseParams = new PercentSizeHelper.PercentMarginLayoutParams(0, 0);

        public PercentLayoutInfo() {
        }

        /**
         * Saves the current size before changing anything, then replaces each side that has a
         * percent with the hint multiplied by the percent, rounded.
         */
        public void applyPercentSize(ViewGroup.LayoutParams params, int widthHint, int heightHint) {
            this.baseParams.width = params.width;
            this.baseParams.height = params.height;
            // A side without a percent that is zero (or was derived before) gets computed from the aspect ratio.
            boolean shouldResetWidth = (this.baseParams.widthDerived || this.baseParams.width == 0)
                    && this.widthPercent < 0.0F;
            boolean shouldResetHeight = (this.baseParams.heightDerived || this.baseParams.height == 0)
                    && this.heightPercent < 0.0F;

            if (this.widthPercent >= 0.0F) {
                params.width = Math.round((float) widthHint * this.widthPercent);
            }

            if (this.heightPercent >= 0.0F) {
                params.height = Math.round((float) heightHint * this.heightPercent);
            }

            // With aspect ratio 1.5, a height percent of 0.25 over a 400 px hint, and a width of 0
            // with no width percent, the height becomes 100 and the width round(100 × 1.5) = 150.
            // Width is derived from the already updated height before height could be derived from
            // width.
            if (this.aspectRatio >= 0.0F) {
                if (shouldResetWidth) {
                    params.width = Math.round((float) params.height * this.aspectRatio);
                    // The flag keeps restoreLayoutParams from writing the saved width over the
                    // derived value.
                    this.baseParams.widthDerived = true;
                }

                if (shouldResetHeight) {
                    params.height = Math.round((float) params.width / this.aspectRatio);
                    this.baseParams.heightDerived = true;
                }
            }

        }

        /**
         * Applies the size first, which also saves the size, then saves all six margins before
         * overwriting any of them, so restoreMarginParams gets the values from before the
         * percents. Horizontal margins use the width hint and vertical ones use the height hint;
         * with a 960 px width hint, a 0.05 left percent gives 48.
         */
        public void applyPercentMargins(View view, ViewGroup.MarginLayoutParams params, int widthHint, int heightHint) {
            this.applyPercentSize(params, widthHint, heightHint);
            this.baseParams.leftMargin = params.leftMargin;
            this.baseParams.topMargin = params.topMargin;
            this.baseParams.rightMargin = params.rightMargin;
            this.baseParams.bottomMargin = params.bottomMargin;
            MarginCompat.setMarginStart(this.baseParams, MarginCompat.getMarginStart(params));
            MarginCompat.setMarginEnd(this.baseParams, MarginCompat.getMarginEnd(params));

            if (this.leftMarginPercent >= 0.0F) {
                params.leftMargin = Math.round((float) widthHint * this.leftMarginPercent);
            }

            if (this.topMarginPercent >= 0.0F) {
                params.topMargin = Math.round((float) heightHint * this.topMarginPercent);
            }

            if (this.rightMarginPercent >= 0.0F) {
                params.rightMargin = Math.round((float) widthHint * this.rightMarginPercent);
            }

            if (this.bottomMarginPercent >= 0.0F) {
                params.bottomMargin = Math.round((float) heightHint * this.bottomMarginPercent);
            }

            // The layout-direction step runs only when a start or end margin was set and a view
            // was passed; a null view skips it.
            boolean startEndSupported = false;
            if (this.startMarginPercent >= 0.0F) {
                MarginCompat.setMarginStart(params, Math.round((float) widthHint * this.startMarginPercent));
                startEndSupported = true;
            }

            if (this.endMarginPercent >= 0.0F) {
                MarginCompat.setMarginEnd(params, Math.round((float) widthHint * this.endMarginPercent));
                startEndSupported = true;
            }

            if (startEndSupported && view != null) {
                MarginCompat.resolveLayoutDirection(params, ViewLayoutCompat.getLayoutDirection(view));
            }

        }

        /**
         * Restores the size first, including the derived-side rule, then all six margins from the
         * snapshot.
         */
        public void restoreMarginParams(ViewGroup.MarginLayoutParams params) {
            this.restoreLayoutParams(params);
            params.leftMargin = this.baseParams.leftMargin;
            params.topMargin = this.baseParams.topMargin;
            params.rightMargin = this.baseParams.rightMargin;
            params.bottomMargin = this.baseParams.bottomMargin;
            MarginCompat.setMarginStart(params, MarginCompat.getMarginStart(this.baseParams));
            MarginCompat.setMarginEnd(params, MarginCompat.getMarginEnd(this.baseParams));
        }

        /**
         * Writes back the saved width and height except for a side derived from the aspect ratio,
         * which keeps its computed value. It then clears both flags, so the next applyPercentSize
         * decides again from the current size.
         */
        public void restoreLayoutParams(ViewGroup.LayoutParams params) {
            if (!this.baseParams.widthDerived) {
                params.width = this.baseParams.width;
            }

            if (!this.baseParams.heightDerived) {
                params.height = this.baseParams.height;
            }

            this.baseParams.widthDerived = false;
            this.baseParams.heightDerived = false;
        }

        @Override
        public String toString() {
            return String.format("PercentLayoutInformation width: %f height %f, margins (%f, %f,  %f, %f, %f, %f)", this.widthPercent, this.heightPercent, this.leftMarginPercent, this.topMarginPercent, this.rightMarginPercent, this.bottomMarginPercent, this.startMarginPercent, this.endMarginPercent);
        }
    }

    /**
     * Implemented by layout params that carry percent info; the helper's passes skip any child
     * whose params do not implement it or that return null.
     */
    @Deprecated
    public interface PercentInfoProvider {
        PercentSizeHelper.PercentLayoutInfo getPercentInfo();
    }

    /**
     * Serves as the snapshot type for baseParams: MarginLayoutParams provides slots for the size
     * and margins, and the two flags record which side was computed from the aspect ratio.
     */
    static class PercentMarginLayoutParams extends ViewGroup.MarginLayoutParams {
        boolean widthDerived;
        boolean heightDerived;

        public PercentMarginLayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
