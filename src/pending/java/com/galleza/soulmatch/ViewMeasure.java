package com.galleza.soulmatch;

import android.view.View;
import android.view.ViewGroup;

/**
 * 视图测量工具类
 * 提供视图尺寸、边距和布局相关的测量功能，支持LTR和RTL布局
 */
public final class ViewMeasure {

    /**
     * 获取视图的测量宽度
     * @param view 目标视图
     * @return 视图的测量宽度，如果视图为null则返回0
     */
    public static int getMeasuredWidth(View view) {
        return view == null ? 0 : view.getMeasuredWidth();
    }

    /**
     * 获取视图的实际宽度
     * @param view 目标视图
     * @return 视图的实际宽度，如果视图为null则返回0
     */
    public static int getWidth(View view) {
        return view == null ? 0 : view.getWidth();
    }

    /**
     * 获取视图的总宽度（包括边距）
     * @param view 目标视图
     * @return 视图的总宽度（宽度 + 水平边距）
     */
    public static int getTotalWidth(View view) {
        // Width plus both horizontal margins. Layout params must be MarginLayoutParams or the cast
        // throws.
        return ViewMeasure.getWidth(view) + ViewMeasure.getMarginHorizontal(view);
    }

    /**
     * 获取视图的起始边缘位置（LTR: left, RTL: right）
     * @param view 目标视图
     * @return 视图的起始边缘位置，如果视图为null则返回0
     */
    public static int getStartEdge(View view) {
        return ViewMeasure.getStartEdge(view, false);
    }

    /**
     * 获取视图的起始边缘位置（LTR: left, RTL: right）
     * @param view 目标视图
     * @param considerInsets 是否考虑内边距
     * @return 视图的起始边缘位置，如果视图为null则返回0
     */
    public static int getStartEdge(View view, boolean considerInsets) {
        if (view == null) {
            return 0;
        }
        if (ViewMeasure.isRtl(view)) {
            // RTL布局：起始边缘在右侧
            return considerInsets ? view.getRight() - ViewMeasure.getHorizontalInset(view) : view.getRight();
        } else {
            // LTR布局：起始边缘在左侧
            return considerInsets ? view.getLeft() + ViewMeasure.getHorizontalInset(view) : view.getLeft();
        }
    }

    /**
     * 获取视图的结束边缘位置（LTR: right, RTL: left）
     * @param view 目标视图
     * @return 视图的结束边缘位置，如果视图为null则返回0
     */
    public static int getEndEdge(View view) {
        return ViewMeasure.getEndEdge(view, false);
    }

    /**
     * 获取视图的结束边缘位置（LTR: right, RTL: left）
     * @param view 目标视图
     * @param considerInsets 是否考虑内边距
     * @return 视图的结束边缘位置，如果视图为null则返回0
     */
    public static int getEndEdge(View view, boolean considerInsets) {
        if (view == null) {
            return 0;
        }
        if (ViewMeasure.isRtl(view)) {
            // RTL布局：结束边缘在左侧
            return considerInsets ? view.getLeft() + ViewMeasure.getInset(view) : view.getLeft();
        } else {
            // LTR布局：结束边缘在右侧
            return considerInsets ? view.getRight() - ViewMeasure.getInset(view) : view.getRight();
        }
    }

    /**
     * 获取视图起始侧的内边距（RTL感知）
     * @param view 目标视图
     * @return 起始侧内边距，如果视图为null则返回0
     */
    public static int getHorizontalInset(View view) {
        if (view == null) {
            return 0;
        }
        return ViewDirectionHelper.getPaddingStart(view);
    }

    /**
     * 内部方法：获取视图结束侧的内边距（RTL感知）
     * @param view 目标视图
     * @return 结束侧内边距，如果视图为null则返回0
     */
    static int getInset(View view) {
        if (view == null) {
            return 0;
        }
        return ViewDirectionHelper.getPaddingEnd(view);
    }

    /**
     * 获取视图的总水平内边距
     * @param view 目标视图
     * @return 水平内边距总和（左 + 右），如果视图为null则返回0
     */
    public static int getPaddingHorizontal(View view) {
        if (view == null) {
            return 0;
        }
        return view.getPaddingLeft() + view.getPaddingRight();
    }

    /**
     * 获取视图的结束边距（RTL感知）
     * @param view 目标视图
     * @return 结束边距，如果视图为null则返回0
     */
    public static int getMarginEnd(View view) {
        if (view == null) {
            return 0;
        }
        return MarginUtils.getMarginEnd((ViewGroup.MarginLayoutParams) view.getLayoutParams());
    }

    /**
     * 获取视图的起始边距（RTL感知）
     * @param view 目标视图
     * @return 起始边距，如果视图为null则返回0
     */
    public static int getMarginStart(View view) {
        if (view == null) {
            return 0;
        }
        return MarginUtils.getMarginStart((ViewGroup.MarginLayoutParams) view.getLayoutParams());
    }

    /**
     * 获取视图的总水平边距（包括左边距和右边距）
     * @param view 目标视图
     * @return 水平边距总和，如果视图为null则返回0
     */
    public static int getMarginHorizontal(View view) {
        if (view == null) {
            return 0;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        return MarginUtils.getMarginStart(params) + MarginUtils.getMarginEnd(params);
    }

    /**
     * 检查视图是否使用RTL（从右到左）布局
     * @param view 目标视图
     * @return 如果使用RTL布局返回true，否则返回false
     */
    public static boolean isRtl(View view) {
        // Compares against 1, Android's RTL layout direction; every other value counts as LTR.
        return ViewDirectionHelper.getLayoutDirection(view) == 1;
    }

}
