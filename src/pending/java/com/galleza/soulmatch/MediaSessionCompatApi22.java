/*
 * Orders and places a list of ConstraintWidgets. getSortedWidgets walks depth-first from each
 * widget whose IconCompatParcelizer is false, following the widgets their anchors point to.
 * Reached widgets go to sortedWidgets and the rest to unsortedWidgets. applyChains then places
 * each unsorted widget from the widgets it is anchored to, placing an anchored widget first when
 * its connect flag is false. applyChains reads only unsortedWidgets, which only getSortedWidgets
 * fills, so getSortedWidgets must run first.
 */
package com.galleza.soulmatch;

import androidx.constraintlayout.solver.widgets.ConstraintAnchor;
import androidx.constraintlayout.solver.widgets.ConstraintWidget;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MediaSessionCompatApi22 {
    int depth = -1;
    int maxDepth = -1;
    public boolean rtl = false;
    public final int[] dimensions = new int[]{-1, -1};
    /**
     * Orientation 0 selects the horizontal list or set and 1 the vertical; getChains and
     * getWidgetSet return null, and addToSet does nothing, for any other value.
     */
    List<ConstraintWidget> horizontalChains = new ArrayList();
    List<ConstraintWidget> verticalChains = new ArrayList();
    HashSet<ConstraintWidget> horizontalSet = new HashSet();
    HashSet<ConstraintWidget> verticalSet = new HashSet();
    List<ConstraintWidget> sortedWidgets = new ArrayList();
    List<ConstraintWidget> unsortedWidgets = new ArrayList();
    public List<ConstraintWidget> widgets;

    MediaSessionCompatApi22(List<ConstraintWidget> list) {
        this.widgets = list;
    }

    MediaSessionCompatApi22(List<ConstraintWidget> list, boolean z) {
        this.widgets = list;
        this.rtl = z;
    }

    public List<ConstraintWidget> getChains(int orientation) {
        if (orientation == 0) {
            return this.horizontalChains;
        }
        return orientation == 1 ? this.verticalChains : null;
    }

    Set<ConstraintWidget> getWidgetSet(int orientation) {
        if (orientation == 0) {
            return this.horizontalSet;
        }
        return orientation == 1 ? this.verticalSet : null;
    }

    void addToSet(ConstraintWidget widget, int orientation) {
        if (orientation == 0) {
            this.horizontalSet.add(widget);
        } else if (orientation == 1) {
            this.verticalSet.add(widget);
        }
    }

    List<ConstraintWidget> getSortedWidgets() {
        // The walk runs only while sortedWidgets is empty; once it holds anything, later calls
        // return it unchanged even if widgets changed.
        if (this.sortedWidgets.isEmpty()) {
            int count = this.widgets.size();
            for (int i = 0; i < count; i++) {
                ConstraintWidget widget = (ConstraintWidget)this.widgets.get(i);
                // Flagged widgets are not starting points, but they still join sortedWidgets when
                // another reached widget is anchored to them.
                if (!widget.IconCompatParcelizer) {
                    this.addWidget((ArrayList)this.sortedWidgets, widget);
                }
            }
            this.unsortedWidgets.clear();
            this.unsortedWidgets.addAll(this.widgets);
            // Leaves exactly the widgets never reached, in their original order; e.g. for A, B, C
            // with CA false, only C flagged and no anchors between them, sortedWidgets is [A, B]
            // and unsortedWidgets is [C].
            this.unsortedWidgets.removeAll(this.sortedWidgets);
        }

        return this.sortedWidgets;
    }

    // Adds the widget and, recursively, every widget its anchors connect to (except the parent).
    private void addWidget(ArrayList<ConstraintWidget> widgets, ConstraintWidget widget) {
        // A widget whose CA is already true is skipped; CA is not reset here, so the widget stays
        // skipped in later walks.
        if (!widget.CA) {
            widgets.add(widget);
            // Set before recursing, so an anchor cycle such as A to B to A ends instead of
            // recursing forever.
            widget.CA = true;
            if (!widget.asInterface()) {
                int count;
                int i;
                if (widget instanceof MediaSessionCompatApi23) {
                    MediaSessionCompatApi23 guideline = (MediaSessionCompatApi23)widget;
                    // MediaSessionCompatApi23 instances also pull in the first
                    // MediaBrowserCompat$CustomActionResultReceiver entries of onResult.
                    count = guideline.MediaBrowserCompat$CustomActionResultReceiver;

                    for(i = 0; i < count; ++i) {
                        this.addWidget(widgets, guideline.onResult[i]);
                    }
                }

                count = widget.INotificationSideChannel.length;

                for(i = 0; i < count; ++i) {
                    ConstraintAnchor target = widget.INotificationSideChannel[i].K0;
                    if (target != null) {
                        // Follows the widget owning each anchor's K0 target, skipping it when it
                        // is widget.asBinder().
                        ConstraintWidget owner = target.K0$XI;
                        if (target != null && owner != widget.asBinder()) {
                            this.addWidget(widgets, owner);
                        }
                    }
                }
            }
        }

    }

    void applyChains() {
        int count = this.unsortedWidgets.size();

        for(int i = 0; i < count; ++i) {
            ConstraintWidget widget = this.unsortedWidgets.get(i);
            this.applyWidget(widget);
        }

    }

    // Resolves the horizontal and vertical position of the widget from the widgets it is anchored to.
    private void applyWidget(ConstraintWidget widget) {
        // Only widgets with IconCompatParcelizer true and asInterface() false are placed; any
        // other widget is left untouched.
        if (widget.IconCompatParcelizer) {
            if (!widget.asInterface()) {

                ConstraintAnchor anchor1 = widget.search.K0;
                // The search anchor's target wins and hasLef records that; the notify anchor is
                // used only when search has no target.
                boolean hasLef = anchor1 != null;
                if (!hasLef) {
                    anchor1 = widget.notify.K0;
                }

                ConstraintAnchor.Type type;
                int position = 0;
                if (anchor1 != null) {
                    if (!anchor1.K0$XI.connect) {
                        this.applyWidget(anchor1.K0$XI);
                    }

                    type = anchor1.XI$K0;
                    ConstraintWidget widget3;
                    // RIGHT uses the target's
                    // MediaBrowserCompat$ConnectionCallback$ConnectionCallbackInternal plus its
                    // INotificationSideChannel(), and LEFT uses the field alone; e.g. 100 and 50
                    // give 150 for RIGHT.
                    if (type == ConstraintAnchor.Type.RIGHT) {
                        widget3 = anchor1.K0$XI;
                        position = widget3.MediaBrowserCompat$ConnectionCallback$ConnectionCallbackInternal + widget3.INotificationSideChannel();
                    } else if (type == ConstraintAnchor.Type.LEFT) {
                        widget3 = anchor1.K0$XI;
                        position = widget3.MediaBrowserCompat$ConnectionCallback$ConnectionCallbackInternal;
                    }
                }

                // Continuing the example, a search.handleMessage() of 10 gives 140, and an own
                // INotificationSideChannel() of 40 makes the next call K0(100, 140).
                if (hasLef) {
                    position -= widget.search.handleMessage();
                } else {
                    position += widget.notify.handleMessage() + widget.INotificationSideChannel();
                }

                widget.K0(position - widget.INotificationSideChannel(), position);

                ConstraintAnchor anchor2 = widget.kM.K0;
                if (anchor2 != null) {
                    if (!anchor2.K0$XI.connect) {
                        this.applyWidget(anchor2.K0$XI);
                    }

                    ConstraintWidget widget1 = anchor2.K0$XI;
                    // E.g. a target MediaBrowserCompat$ConnectionCallback$StubApi21 of 200, target
                    // XI of 20 and own XI of 15 give top 205, and an asBinder of 30 gives XI(205,
                    // 235).
                    int top = widget1.MediaBrowserCompat$ConnectionCallback$StubApi21 + widget1.XI - widget.XI;
                    widget.XI(top, top + widget.asBinder);
                    widget.connect = true;
                } else {
                    boolean hasTop = false;
                    anchor2 = widget.onChange.K0;
                    if (anchor2 != null) {
                        hasTop = true;
                    }

                    int bottom;
                    if (!hasTop) {
                        anchor2 = widget.subscribe.K0;
                    }

                    ConstraintWidget widget2;
                    if (anchor2 != null) {
                        if (!anchor2.K0$XI.connect) {
                            this.applyWidget(anchor2.K0$XI);
                        }

                        type = anchor2.XI$K0;
                        // BOTTOM adds the target's XI$XI$XI() to its
                        // MediaBrowserCompat$ConnectionCallback$StubApi21; TOP uses the field
                        // alone.
                        if (type == ConstraintAnchor.Type.BOTTOM) {
                            widget2 = anchor2.K0$XI;
                            position = widget2.MediaBrowserCompat$ConnectionCallback$StubApi21 + widget2.XI$XI$XI();
                        } else if (type == ConstraintAnchor.Type.TOP) {
                            widget2 = anchor2.K0$XI;
                            position = widget2.MediaBrowserCompat$ConnectionCallback$StubApi21;
                        }
                    }

                    // With onChange, its handleMessage() is subtracted; with subscribe, its
                    // handleMessage() and the widget's own XI$XI$XI() are added, giving the second
                    // argument passed to XI.
                    if (hasTop) {
                        bottom = position - widget.onChange.handleMessage();
                    } else {
                        bottom = position + widget.subscribe.handleMessage() + widget.XI$XI$XI();
                    }

                    widget.XI(bottom - widget.XI$XI$XI(), bottom);
                    widget.connect = true;
                }
            }
        }
    }
}
