package com.galleza.soulmatch;

import com.galleza.common.appupdate.entity.PromptEntity;
import com.galleza.common.appupdate.entity.UpdateEntity;

/**
 * Shows the result of an update check to the user.
 */
public interface UpdatePrompt {
    void showPrompt(UpdateEntity updateEntity, UpdateProxy updateProxy, PromptEntity promptEntity);
}
