/*
 * Shows a prompt for an update entity, given a callback and prompt settings.
 */
package com.galleza.soulmatch;

import com.galleza.common.appupdate.entity.PromptEntity;
import com.galleza.common.appupdate.entity.UpdateEntity;

public interface AppCompatSeekBar {

    void showPrompt(UpdateEntity updateEntity,
                    UpdateCallback callback,
                    PromptEntity promptEntity);
}
