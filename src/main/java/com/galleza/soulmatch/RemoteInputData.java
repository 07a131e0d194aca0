package com.galleza.soulmatch;

import android.app.RemoteInput;
import android.os.Build;
import android.os.Bundle;

import java.util.Set;

/**
 * Mirrors the fields of a platform RemoteInput; toRemoteInput copies them into a
 * RemoteInput.Builder.
 */
public final class RemoteInputData {
    private String resultKey;
    private CharSequence label;
    private CharSequence[] choices;
    private Set<String> allowedDataTypes;
    private boolean allowFreeFormInput;
    private Bundle extras;
    private int editChoicesBeforeSending;

    /**
     * Returns the unique key identifying this RemoteInput's results.
     */
    public String getResultKey() {
        return this.resultKey;
    }


    /**
     * Returns the label for the input field, to be displayed to the user.
     */
    public CharSequence getLabel() {
        return this.label;
    }


    /**
     * Returns the possible choices for this RemoteInput.
     */
    public CharSequence[] getChoices() {
        return this.choices;
    }


    /**
     * Returns the allowed data types for the RemoteInput.
     */
    public Set<String> getAllowedDataTypes() {
        return this.allowedDataTypes;
    }

    /**
     * Returns {@code true} if the remote input can accept a text input in addition to choices.
     */
    public boolean getAllowFreeFormInput() {
        return this.allowFreeFormInput;
    }


    /**
     * Returns the edit-choices-before-sending mode passed to the platform RemoteInput.
     */
    public int getEditChoicesBeforeSending() {
        return this.editChoicesBeforeSending;
    }


    /**
     * Returns extra metadata for this RemoteInput.
     */
    public Bundle getExtras() {
        return this.extras;
    }


    /**
     * Converts an array of {@link RemoteInputData} into an array of {@link RemoteInput},
     * returning null if the given array is null.
     */
    static RemoteInput[] toRemoteInputs(RemoteInputData[] ritems) {
        if (ritems == null) {
            return null;
        }

        // The output keeps the input's length and order. Every element must be non-null, because
        // toRemoteInput reads its fields directly.
        RemoteInput[] inputs = new RemoteInput[ritems.length];

        for (int i = 0; i < ritems.length; ++i) {
            RemoteInputData ritem = ritems[i];
            inputs[i] = toRemoteInput(ritem);
        }
        return inputs;
    }

    static RemoteInput toRemoteInput(RemoteInputData ritem) {
        RemoteInput.Builder builder =
                new RemoteInput.Builder(ritem.getResultKey())
                        .setLabel(ritem.getLabel())
                        .setChoices(ritem.getChoices())
                        .setAllowFreeFormInput(ritem.getAllowFreeFormInput())
                        .addExtras(ritem.getExtras());

        // setAllowDataType exists only from API 26.
        if (Build.VERSION.SDK_INT >= 26 && ritem.getAllowedDataTypes() != null) {
            for (String mimeType : ritem.getAllowedDataTypes()) {
                builder.setAllowDataType(mimeType, true);
            }
        }

        // setEditChoicesBeforeSending exists only from API 29; on older devices the stored mode is
        // left out of the built RemoteInput.
        if (Build.VERSION.SDK_INT >= 29) {
            builder.setEditChoicesBeforeSending(ritem.getEditChoicesBeforeSending());
        }

        return builder.build();
    }
}
