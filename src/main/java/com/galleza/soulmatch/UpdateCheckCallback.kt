package com.galleza.soulmatch

import com.galleza.common.appupdate.entity.PromptEntity
import com.galleza.common.appupdate.entity.UpdateEntity

/**
 * Takes the result of a check in place of the prompt, for callers that only want to know.
 */
interface UpdateCheckCallback {
    fun onCheckResult(updateEntity: UpdateEntity, updatePrompt: UpdatePrompt, promptEntity: PromptEntity)
}
