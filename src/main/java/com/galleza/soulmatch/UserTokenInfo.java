/*
 * Read-only user id, token and nickname; the class never assigns them, so each getter returns null
 * unless they are filled from outside.
 */
package com.galleza.soulmatch;

public class UserTokenInfo {

    private String userId;
    private String token;
    private String nickname;

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getToken() {
        return token;
    }
}
