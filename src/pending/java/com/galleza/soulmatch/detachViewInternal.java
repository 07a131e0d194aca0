package com.galleza.soulmatch;

public class detachViewInternal extends chooseSize {

    isMeasurementUpToDate model;

    public detachViewInternal(String url, onCreateViewHolder handler) {
        super(url, handler);
    }

    /**
     * Parses json into model. applyModel does nothing while handleMessage is null, and passes a
     * null model if this has not run.
     */
    @Override
    public void loadModel() {
        model = getSelectionModeForAccessibility.fromJson(json, isMeasurementUpToDate.class);
    }

    @Override
    public void applyModel() {
        if (handleMessage != null) {
            handleMessage.setWXEmpowerModel(model);
        }
    }
}
