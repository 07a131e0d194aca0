/*
 * Records a ConstraintWidget's layout so it can be captured again and restored later. The
 * constructor stores four int values read from the widget and one AnchorSnapshot per anchor
 * present at that time; captureState re-reads the values and refreshes each recorded anchor
 * against a widget, and applyState writes the values back and then reconnects each anchor. Only
 * anchors recorded at construction take part.
 */
package com.galleza.soulmatch;

import androidx.constraintlayout.solver.widgets.ConstraintAnchor;
import androidx.constraintlayout.solver.widgets.ConstraintWidget;

import java.util.ArrayList;

public class WidgetSnapshot {

    private ArrayList<WidgetSnapshot.AnchorSnapshot> anchors;
    private int positionX;
    private int positionY;
    private int width;
    private int height;

    static class AnchorSnapshot {
        private ConstraintAnchor anchor;
        private ConstraintAnchor target;
        private int margin;
        private ConstraintAnchor.Strength strength;
        private int goneMargin;

        /**
         * Copies the anchor's connection data into the target, margin, strength and goneMargin
         * fields at construction.
         */
        public AnchorSnapshot(ConstraintAnchor anchor) {
            this.anchor = anchor;
            this.target = anchor.XI$K0$XI();
            this.margin = anchor.handleMessage();
            this.strength = anchor.XI$K0$K0();
            this.goneMargin = anchor.K0();
        }

        public void refresh(ConstraintWidget widget) {
            // The stored anchor is replaced by the widget's anchor found through the key from
            // onChange(), so refreshing against another widget re-points this entry at that
            // widget's anchor.
            this.anchor = widget.handleMessage(this.anchor.onChange());
            if(this.anchor != null) {
                this.target = this.anchor.XI$K0$XI();
                this.margin = this.anchor.handleMessage();
                this.strength = this.anchor.XI$K0$K0();
                this.goneMargin = this.anchor.K0();
            } else {
                this.target = null;
                this.margin = 0;
                this.strength = ConstraintAnchor.Strength.STRONG;
                this.goneMargin = 0;
            }

        }

        public void applyTo(ConstraintWidget widget) {
            // The target widget's matching anchor is looked up the same way as in refresh, and kM
            // sets all four recorded values on it.
            ConstraintAnchor myAnchor = widget.handleMessage(this.anchor.onChange());
            myAnchor.kM(this.target, this.margin, this.strength, this.goneMargin);
        }
    }

    public WidgetSnapshot(ConstraintWidget widget) {
        this.anchors = new ArrayList<>();
        this.positionX = widget.INotificationSideChannel$Stub();
        this.positionY = widget.getDefaultImpl();
        this.width = widget.INotificationSideChannel();
        this.height = widget.XI$XI$XI();
        ArrayList<ConstraintAnchor> anchorList = widget.K0$XI();
        int size = anchorList.size();

        for(int i = 0; i < size; ++i) {
            ConstraintAnchor anchor = anchorList.get(i);
            this.anchors.add(new WidgetSnapshot.AnchorSnapshot(anchor));
        }

    }

    public void captureState(ConstraintWidget widget) {
        this.positionX = widget.INotificationSideChannel$Stub();
        this.positionY = widget.getDefaultImpl();
        this.width = widget.INotificationSideChannel();
        this.height = widget.XI$XI$XI();
        int size = this.anchors.size();

        for(int i = 0; i < size; ++i) {
            WidgetSnapshot.AnchorSnapshot anchor = this.anchors.get(i);
            anchor.refresh(widget);
        }

    }

    public void applyState(ConstraintWidget widget) {
        widget.xo(this.positionX);
        widget.onReceive(this.positionY);
        widget.connectSuccess(this.width);
        widget.onChange(this.height);
        int size = this.anchors.size();

        for(int i = 0; i < size; ++i) {
            WidgetSnapshot.AnchorSnapshot anchor = this.anchors.get(i);
            anchor.applyTo(widget);
        }

    }
}
