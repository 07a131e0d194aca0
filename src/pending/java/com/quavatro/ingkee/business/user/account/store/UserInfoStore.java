/*
 * Sets up one static Store that maps UserInfoAction values onto a UserModel, using an anonymous
 * Reducer with no overrides and a plain Middleware; Update is the only action.
 */
package com.quavatro.ingkee.business.user.account.store;

import com.quavatro.ingkee.common.store.Middleware;
import com.quavatro.ingkee.common.store.Store;
import com.quavatro.ingkee.common.plugin.model.UserModel;

public class UserInfoStore {

    private static final Store.Reducer<UserInfoAction, UserModel> updateReducer = new Store.Reducer<UserInfoAction, UserModel>() {

    };

    private static final Store<UserInfoAction, UserModel> store = new Store<UserInfoAction, UserModel>(updateReducer, null,
            new Middleware<UserInfoAction, UserModel>());

    public enum UserInfoAction{
        Update
    }
}
