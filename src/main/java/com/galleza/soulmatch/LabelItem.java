/*
 * Abstract base that pairs a label's text with a weight, and the constructor fixes both.
 */
package com.galleza.soulmatch;

public abstract class LabelItem {
    private final CharSequence text;
    private final float weight;

    protected LabelItem(CharSequence text, float weight) {
        this.text = text;
        this.weight = weight;
    }

    public CharSequence getText() {
        return this.text;
    }
}
