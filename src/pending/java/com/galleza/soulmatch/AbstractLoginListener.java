/*
 * Gives each LoginListener callback a default body that only writes a debug log line, so
 * subclasses override just the steps they need.
 */
package com.galleza.soulmatch;

import com.quavatro.ingkee.common.plugin.model.UserModel;

public abstract class AbstractLoginListener implements LoginListener {
    @Override
    public void beforeLogin() {
        AppLog.debug("准备登陆");
    }

    @Override
    public void afterLogin() {
        AppLog.debug("登陆成功了");
    }

    @Override
    public void beforeLogout() {
        AppLog.debug("准备登出");
    }

    @Override
    public void afterLogout() {
        AppLog.debug("登出成功了");
    }

    public void onUserModelUpdated(UserModel model, UserModel newModel) {
        AppLog.debug("用户登陆信息更新了，old: %s, new: %s", model, newModel);
    }
}
