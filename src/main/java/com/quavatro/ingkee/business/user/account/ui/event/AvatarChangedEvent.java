package com.quavatro.ingkee.business.user.account.ui.event;

/**
 * Posted on the event bus when the current user's avatar changed to imageUrl.
 */
public class AvatarChangedEvent {
    public final String imageUrl;

    public AvatarChangedEvent(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
