/*
 * Pairs a radio group with the data items passed as varargs at construction.
 */
package com.galleza.soulmatch;

final class IngKeeBaseView<Data> {
    final HorizontalAverageRadioGroup group;
    final Data[] items;

    IngKeeBaseView(HorizontalAverageRadioGroup group, Data... data) {
        this.group = group;
        this.items = data;
    }

}
