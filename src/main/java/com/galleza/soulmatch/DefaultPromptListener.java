package com.galleza.soulmatch;

import com.galleza.common.appupdate.entity.PromptEntity;
import com.galleza.common.appupdate.entity.UpdateEntity;

/**
 * An UpdatePrompt that can hold an UpdateListener; the no-argument constructor leaves it null.
 */
public class DefaultPromptListener implements UpdatePrompt {
    private UpdateListener listener;

    public DefaultPromptListener() {
    }

    public DefaultPromptListener(UpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void showPrompt(UpdateEntity item, UpdateProxy view, PromptEntity prompt) {

    }
}
