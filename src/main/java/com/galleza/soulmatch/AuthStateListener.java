/*
 * Callbacks run before and after a login and before and after a logout.
 */
package com.galleza.soulmatch;

/**
 * 用户授权状态监听器
 */

public interface AuthStateListener {

    /**
     * 登录
     */
    void beforeLogin();

    void afterLogin();

    /**
     * 登出
     */
    void beforeLogout();

    void afterLogout();

}
