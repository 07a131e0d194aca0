package com.quavatro.ingkee.mechanism.servicecenter.user;

/**
 * Follow/unfollow and relation lookups between the current user and another user.
 */
public interface UserRelationService {

    /**
     * Hears a follow or unfollow request: onStart before it is sent; on failure onError, then
     * onResult with the follow state the failure leaves.
     */
    interface FollowListener {
        void onStart();

        void onError();

        void onResult(boolean isFollowed);
    }

    /**
     * Hears the relation to one user.
     */
    interface UserRelationCallback {
        void onSuccess(UserRelationModel model);

        void onFail(int code, String msg);
    }
}
