package com.galleza.soulmatch;

public class onDrawOver extends chooseSize {
    private addView capturedView;

    public onDrawOver(String childName, onCreateViewHolder record) {
        super(childName, record);
    }

    @Override
    public void prepare() {
        // Runs before execute(), which needs the parsed view.
        capturedView = getSelectionModeForAccessibility.parse(params, addView.class);
    }

    @Override
    public void execute() {
        // Does nothing when parsing gave no view or no handler is set.
        if (capturedView == null || handleMessage == null) {
            return;
        }
        handleMessage.setShareInfo(capturedView);
    }
}
