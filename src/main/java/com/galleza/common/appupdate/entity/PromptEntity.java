package com.galleza.common.appupdate.entity;

/**
 * Look of the update prompt, handed to the prompt beside the entity. The app's prompts draw their
 * own dialogs, so it carries nothing yet.
 */
public class PromptEntity {
}
