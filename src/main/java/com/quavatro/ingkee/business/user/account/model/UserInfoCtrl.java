/*
 * Wraps the user-account HTTP endpoints. Each request method fills a ParamEntity subclass whose
 * RequestSpec annotation names the endpoint key and URL builder, then passes it to HttpSender with
 * a typed HttpResult and a callback. followUser, followUserNoTip, unfollowUser, getUserRelation
 * and both updateUserPortrait overloads subscribe to the result themselves; the other public
 * request methods return the Observable to the caller. Follow and unfollow turn failure codes into
 * toasts and a follow state sent to a FollowListener. Profile edits funnel into one private
 * updateUserProfile, where -1 and null mean "leave unset", and its callbacks store the returned
 * user in UserManager and post message 50103. Relation lookups share a static in-memory cache
 * keyed by the user id.
 */
package com.quavatro.ingkee.business.user.account.model;

import com.quavatro.ingkee.network.http.response.HttpResult;

import com.galleza.soulmatch.RequestDelegate;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.galleza.soulmatch.AppConfig;
import com.galleza.soulmatch.R;
import com.galleza.soulmatch.ToastHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog;
import com.galleza.soulmatch.GlobalContext;
import com.quavatro.ingkee.business.user.account.entity.UserModifyResult;
import com.quavatro.ingkee.business.user.entity.RecommendUserListModel;
import com.quavatro.ingkee.business.user.entity.UserFollowMaxModel;
import com.quavatro.ingkee.business.user.entity.UserFollowingOrFanListModel;
import com.quavatro.ingkee.business.user.entity.UserNumrelationsModel;
import com.quavatro.ingkee.business.user.entity.UserResultModel;
import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.quavatro.ingkee.common.plugin.model.UserModel;
import com.galleza.soulmatch.AppLog;
import com.galleza.soulmatch.DialogHelper;
import com.galleza.soulmatch.StringUtils;
import com.galleza.soulmatch.ErrorMessages;
import com.galleza.soulmatch.MessageDispatcher;
import com.quavatro.ingkee.mechanism.http.HttpSender;
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder;
import com.galleza.soulmatch.SharedPreferencesHelper;
import com.quavatro.ingkee.mechanism.servicecenter.user.UserRelationModel;
import com.quavatro.ingkee.mechanism.servicecenter.user.UserRelationService;
import com.galleza.soulmatch.UserManager;
import com.quavatro.ingkee.network.http.DefaultSubscriber;
import com.quavatro.ingkee.network.http.HttpCallback;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import java.util.HashMap;

import rx.Observable;

public class UserInfoCtrl implements UserRelationService {

    /**
     * Joined with a user id by getUserRelationCacheKey to form keys of mUserRelationCache; for
     * example, id 42 gives "USER_RELATION_PREFIX42".
     */
    private static final String USER_RELATION_PREFIX = "USER_RELATION_PREFIX";
    /**
     * Preference key for a counter that followUser raises by one on every call, whether or not the
     * follow succeeds; followUserNoTip leaves it unchanged.
     */
    private static final String FOLLOW_USER_TIMES = "follow_user_times"; // 关注人的次数
    /**
     * Shared between updateUserPortrait, which creates and shows the dialog, and
     * ChangeUserInfoCallback, which copies the current reference in its constructor.
     */
    private static LoadingDialog loadingDialog;
    /**
     * Maps cache keys to the last relation model received by getUserRelation.
     * clearUserRelationCache stores null rather than removing the key, and the null check in
     * getUserRelation treats that the same as a missing key.
     */
    private static HashMap<String, UserRelationModel> mUserRelationCache = new HashMap<String, UserRelationModel>();

    public UserInfoCtrl() {
        super();
    }

    /**
     * Holder idiom: INSTANCE is built when getImpl first touches HolderClass, and JVM class
     * initialization makes that happen once and lazily.
     */
    private static final class HolderClass {
        private static final UserInfoCtrl INSTANCE = new UserInfoCtrl();
    }

    public static UserInfoCtrl getImpl() {
        return HolderClass.INSTANCE;
    }

    private static final class RelationChangeStatus {
        public static final String FOLLOW = "follow";
        public static final String UNFOLLOW = "unfollow";
    }

    /**
     * Paged request: start and count go to the request unchanged, together with the id of the user
     * whose followings are listed.
     */
    public static Observable<HttpResult<UserFollowingOrFanListModel>> getFollowings(
            int uid, int start, int count,
            HttpCallback<HttpResult<UserFollowingOrFanListModel>> callback) {
        FollowsRequestParams params = new FollowsRequestParams();
        params.id = uid;
        params.start = start;
        params.count = count;
        // The raw HttpResult carries the model class, so the response can be parsed into
        // UserFollowingOrFanListModel; the unchecked conversion lets it fit the generic return
        // type.
        return HttpSender.send(params, new HttpResult(UserFollowingOrFanListModel.class), callback, (byte) 0);
    }

    /**
     * The annotation selects the endpoint, not the class name: path is a key handed to the
     * builderClass. Renaming the class has no effect on the request.
     */
    @RequestDelegate.RequestSpec(path = "USER_RELATION_FOLLOWINGS", builderClass = InkeDefineUrlBuilder.class)
    private static class FollowsRequestParams extends ParamEntity {
        int id;
        int start;
        int count;
    }

    /**
     * Same paging shape as getFollowings; only the annotated path on UserFansRequestParams
     * differs.
     */
    public static Observable<HttpResult<UserFollowingOrFanListModel>> getFans(
            int uid, int start, int count,
            HttpCallback<HttpResult<UserFollowingOrFanListModel>> callback) {

        UserFansRequestParams params = new UserFansRequestParams();
        params.id = uid;
        params.start = start;
        params.count = count;
        return HttpSender.send(params, new HttpResult(UserFollowingOrFanListModel.class), callback, (byte) 0);
    }

    @RequestDelegate.RequestSpec(path = "USER_FANS", builderClass = InkeDefineUrlBuilder.class)
    private static class UserFansRequestParams extends ParamEntity {
        int id;
        int start;
        int count;
    }

    /**
     * Same paging shape as getFollowings and getFans, sent to the USER_RELATION_MUTUAL path.
     */
    public static Observable<HttpResult<UserFollowingOrFanListModel>> getMutual(
            int uid, int start, int count,
            HttpCallback<HttpResult<UserFollowingOrFanListModel>> callback) {

        UserRelationMutualRequestParams params = new UserRelationMutualRequestParams();
        params.id = uid;
        params.start = start;
        params.count = count;
        return HttpSender.send(params, new HttpResult(UserFollowingOrFanListModel.class), callback, (byte) 0);
    }

    @RequestDelegate.RequestSpec(path = "USER_RELATION_MUTUAL", builderClass = InkeDefineUrlBuilder.class)
    private static class UserRelationMutualRequestParams extends ParamEntity {

        public int id;
        public int start;
        public int count;
    }

    /**
     * Passes a null listener, so the counter still rises and the toasts still appear, but nobody
     * is told the outcome.
     */
    public static void followUser(final UserModel m) {
        followUser(m, null);
    }

    public static void followUser(final UserModel m, final UserRelationService.FollowListener listener) {
        // The counter is raised before the request is sent, so failed follows are counted too; a
        // stored 2 becomes 3. commitEdits follows setInt directly so the new count is written out.
        int times = SharedPreferencesHelper.getInstance().getInt(FOLLOW_USER_TIMES, 0) + 1;
        SharedPreferencesHelper.getInstance().setInt(FOLLOW_USER_TIMES, times);
        SharedPreferencesHelper.getInstance().commitEdits();

        // The DefaultSubscriber is tagged with the method name; results reach the listener through
        // the callback built in followUserHttp.
        followUserHttp(m, listener).subscribe(new DefaultSubscriber("UserInfoCtrl.followUser()"));
    }

    /**
     * Sends the same request as followUser, including its toasts, but skips the follow counter.
     * Unlike followUser, this is an instance method.
     */
    public void followUserNoTip(final UserModel m, final UserRelationService.FollowListener listener) {
        followUserHttp(m, listener).subscribe(new DefaultSubscriber("UserInfoCtrl.followUserNoTip()"));
    }

    /**
     * Null-safe wrapper, so every follow and unfollow path can report onStart without checking the
     * listener.
     */
    private static void onStart(FollowListener listener) {
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * A successful follow reports onResult(true) to the listener; failures are mapped below.
     */
    public static Observable<HttpResult<UserRelationModel>> followUserHttp(final UserModel m, final UserRelationService.FollowListener listener) {
        // The listener hears onStart synchronously, before the callback or request exists.
        onStart(listener);

        final HttpCallback<HttpResult<UserRelationModel>> followCallback = new HttpCallback<HttpResult<UserRelationModel>>() {
            @Override
            public void onSuccess(HttpResult<UserRelationModel> rsp) {
                if (listener != null) {
                    listener.onResult(true);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (listener != null) {
                    listener.onError();
                }

                boolean isFollowed = false;
                // Code 1503 is the only case that reports the user as followed. Codes 1501, 1502
                // and 1503 toast the server text, 1104 is silent, and any other code toasts the
                // local message for that code if ErrorMessages has one. Example: code 1503 with
                // msg "x" shows "x", then calls onError and onResult(true).
                switch (code) {
                    case 0:
                        break;
                    case 1501:
                        isFollowed = false;
                        ToastHelper.showDelayed(msg);
                        break;
                    case 1502:
                        isFollowed = false;
                        ToastHelper.showDelayed(msg);
                        break;
                    case 1503:
                        isFollowed = true;
                        ToastHelper.showDelayed(msg);
                        break;
                    case 1104:
                        isFollowed = false;
                        break;
                    default:
                        isFollowed = false;
                        String errorMsg = ErrorMessages.getErrorMessage(code);
                        if (!TextUtils.isEmpty(errorMsg)) {
                            ToastHelper.showDelayed(errorMsg);
                        }
                        break;
                }

                // For code 0 the listener gets onError but no onResult, so a listener must not
                // rely on onResult arriving after every failure.
                if (code != 0 && listener != null) {
                    listener.onResult(isFollowed);
                }
            }
        };

        // The request carries only the target user's id; all other UserModel fields are ignored.
        FollowReqParam param = new FollowReqParam();
        param.id = m.id;
        HttpResult<UserRelationModel> rspInkeDefault = new HttpResult<>(UserRelationModel.class);
        return HttpSender.send(param, rspInkeDefault, followCallback, (byte) 0);
    }

    @RequestDelegate.RequestSpec(path = "USER_RELATION_FOLLOW", builderClass = InkeDefineUrlBuilder.class)
    public static class FollowReqParam extends ParamEntity {
        public int id;
    }

    public void unfollowUser(final UserModel m) {
        unfollowUser(m, null);
    }

    /**
     * The result reaches the listener only through unfollowUserHttp's callback; the
     * DefaultSubscriber is just tagged for logging.
     */
    public void unfollowUser(final UserModel m, final UserRelationService.FollowListener listener) {
        unfollowUserHttp(m, listener).subscribe(new DefaultSubscriber("UserInfoCtrl.unfollowUser() error"));
    }

    /**
     * The callback's onSuccess is empty, so on a successful unfollow the listener hears only
     * onStart and never onResult.
     */
    private static Observable<HttpResult<BaseModel>> unfollowUserHttp(
            final UserModel m,
            final UserRelationService.FollowListener listener) {

        onStart(listener);

        final HttpCallback<HttpResult<BaseModel>> unfollowCallback = new HttpCallback<HttpResult<BaseModel>>() {
            @Override
            public void onSuccess(HttpResult<BaseModel> rsp) {
            }

            @Override
            public void onFail(int code, String msg) {
                if (listener != null) {
                    listener.onError();
                }

                // Starts as true, so every failure except code 1104 and code 0 reports the user as
                // still followed.
                boolean isFollowed = true;
                switch (code) {
                    case 0:
                        break;
                    case 1104:
                        isFollowed = false;
                        break;
                    case 1502:
                        isFollowed = true;
                        break;
                    // Unlike the follow path, this branch falls back to the server text when
                    // ErrorMessages has no message, so a toast is shown for every code that is not
                    // listed.
                    default:
                        isFollowed = true;
                        String errorMsg = ErrorMessages.getErrorMessage(code);
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = msg;
                        }
                        ToastHelper.showDelayed(errorMsg);
                        break;
                }

                // As with follow, code 0 produces onError without onResult.
                if (code != 0 && listener != null) {
                    listener.onResult(isFollowed);
                }
            }
        };

        UnfollowReqParam param = new UnfollowReqParam();
        param.id = m.id;
        HttpResult<BaseModel> rspInkeDefault = new HttpResult<>(BaseModel.class);
        return HttpSender.send(param, rspInkeDefault, unfollowCallback, (byte) 0);
    }

    @RequestDelegate.RequestSpec(path = "USER_RELATION_UNFOLLOW", builderClass = InkeDefineUrlBuilder.class)
    public static class UnfollowReqParam extends ParamEntity {
        public int id;
    }

    /**
     * count and type are passed through unchanged. Note that here the callback comes first, before
     * the numeric arguments.
     */
    public static Observable<HttpResult<RecommendUserListModel>> getRecFriends(HttpCallback<HttpResult<RecommendUserListModel>> callback, int count, int type) {
        RecommendReqParam param = new RecommendReqParam();
        param.count = count;
        param.type = type;
        HttpResult<RecommendUserListModel> rspInkeDefault = new HttpResult<RecommendUserListModel>(RecommendUserListModel.class);
        return HttpSender.send(param, rspInkeDefault, callback, (byte) 0);
    }

    @RequestDelegate.RequestSpec(path = "USER_RECOMMEND1", builderClass = InkeDefineUrlBuilder.class)
    private static class RecommendReqParam extends ParamEntity {
        public int count;
        public int type;
    }

    @RequestDelegate.RequestSpec(path = "USER_SEARCH", builderClass = InkeDefineUrlBuilder.class)
    private static class SearchUserReqParam extends ParamEntity {
        public float apiv = 1.0f;
        public String keyword;
        public int start;
        public int count;
    }

    /**
     * A null callback is replaced by RefreshUserInfoCallback, which writes the fetched user into
     * UserManager. This turns the call into a refresh of the current user's info. with_album is
     * set to true on every request.
     */
    public static Observable<HttpResult<UserResultModel>> getUserInfo(HttpCallback<HttpResult<UserResultModel>> callback, int id) {

        UserInfoReqParam param = new UserInfoReqParam();
        param.id = id;
        param.with_album = true;
        HttpResult<UserResultModel> rspInkeDefault = new HttpResult<>(UserResultModel.class);
        if (callback == null) {
            callback = new RefreshUserInfoCallback();
            return HttpSender.send(param, rspInkeDefault, callback, (byte) 0);
        }
        return HttpSender.send(param, rspInkeDefault, callback, (byte) 0);
    }

    @RequestDelegate.RequestSpec(path = "USER_INFO", builderClass = InkeDefineUrlBuilder.class)
    private static class UserInfoReqParam extends ParamEntity {
        public int id;
        public boolean with_album = true;
    }

    /**
     * Uses the same USER_INFO path as getUserInfo, but through a separate param class that adds
     * req_type "badge_list" and drops with_album. No callback is given, so the result is available
     * only through the returned Observable.
     */
    public static Observable<HttpResult<UserResultModel>> getUpStarInfo(int uid) {
        UserInfoUpStarParam param = new UserInfoUpStarParam();
        param.id = uid;
        param.req_type = "badge_list";
        HttpResult<UserResultModel> rspInkeDefault = new HttpResult<>(UserResultModel.class);
        return HttpSender.send(param, rspInkeDefault, null, (byte) 0);
    }

    @RequestDelegate.RequestSpec(path = "USER_INFO", builderClass = InkeDefineUrlBuilder.class)
    private static class UserInfoUpStarParam extends ParamEntity {
        public int id;
        public String req_type;
    }

    /**
     * Fetches the relation counts for one user id; the callback is passed through as given.
     */
    public static Observable<HttpResult<UserNumrelationsModel>> getRelationNum(
            HttpCallback<HttpResult<UserNumrelationsModel>> callback, int id) {

        RelationNumReqParam param = new RelationNumReqParam();
        param.id = id;
        HttpResult<UserNumrelationsModel> rspInkeDefault = new HttpResult<>(UserNumrelationsModel.class);
        return HttpSender.send(param, rspInkeDefault, callback, (byte) 0);
    }

    @RequestDelegate.RequestSpec(path = "USER_RELATION_NUMRELATIONS", builderClass = InkeDefineUrlBuilder.class)
    private static class RelationNumReqParam extends ParamEntity {
        public int id;
    }

    @RequestDelegate.RequestSpec(path = "USER_OWNER_LABEL", builderClass = InkeDefineUrlBuilder.class)
    private static class LablesReqParam extends ParamEntity {
        public String uid;
        public String publisher;
        public String source;
    }

    /**
     * Reads one raw app-config value under a fixed key, through the generic config endpoint set on
     * FollowMaxReqParam.
     */
    public static Observable<HttpResult<UserFollowMaxModel>> getFollowMaxNum(
            HttpCallback<HttpResult<UserFollowMaxModel>> callback) {

        FollowMaxReqParam param = new FollowMaxReqParam();
        param.key = "follow_tab_max_follow_num";
        HttpResult<UserFollowMaxModel> rspInkeDefault = new HttpResult<UserFollowMaxModel>(UserFollowMaxModel.class);
        return HttpSender.send(param, rspInkeDefault, callback, (byte) 0);
    }

    @RequestDelegate.RequestSpec(path = "APPCONFIG_GET_RAW", builderClass = InkeDefineUrlBuilder.class)
    private static class FollowMaxReqParam extends ParamEntity {
        public String key;
    }

    /**
     * 修改用户信息
     *
     * @param nick            昵称
     * @param gender          性别
     * @param portrait        头像
     * @param verified        认证类型
     * @param verified_reason 认证信息
     * @param location        位置
     * @param description     描述
     * @param birth           生日
     * @param callback        回调
     */
    public Observable<HttpResult<BaseModel>> updateUserInfo(HttpCallback<HttpResult<BaseModel>> callback, String nick, Integer gender,
                                                        String portrait, Integer verified,
                                                        String verified_reason, String location, String description, String birth) {
        // Unlike updateUserProfile, this method sends every field exactly as given, so a null
        // Integer or String is the only way to leave a field unset. No optype is set, and no local
        // callback is added.
        UpdateUserInfoParam param = new UpdateUserInfoParam();
        param.nick = nick;
        param.gender = gender;
        param.portrait = portrait;
        param.verified = verified;
        param.verified_reason = verified_reason;
        param.location = location;
        param.description = description;
        param.birth = birth;
        HttpResult<BaseModel> rspInkeDefault = new HttpResult<>(BaseModel.class);
        return HttpSender.send(param, rspInkeDefault, callback, (byte) 0);
    }

    @RequestDelegate.RequestSpec(path = "USER_UPDATE_INFO", builderClass = InkeDefineUrlBuilder.class)
    private static class UpdateUserInfoParam extends ParamEntity {
        public String nick;
        public Integer gender;
        public String portrait;
        public Integer verified;
        public String verified_reason;
        public String location;
        public String description;
        public String birth;
    }

    /**
     * Storing null keeps the key in the map. The next getUserRelation call for this id then skips
     * the early cached answer and waits for the network.
     */
    public static void clearUserRelationCache(int id) {
        String cacheKey = getUserRelationCacheKey(id);
        if (AppConfig.DEBUG) {
            AppLog.debug("clearUserRelationCache:cacheKey:" + cacheKey);
        }
        mUserRelationCache.put(cacheKey, null);
    }

    /**
     * Works in two phases. A cached model is handed to outHandler synchronously, and a fresh
     * request is still sent every time. As a result, an id with a cached entry may get onSuccess
     * twice: first with the cached model, then with the server model.
     */
    public void getUserRelation(final UserRelationService.UserRelationCallback outHandler, int id) {
        final String cacheKey = getUserRelationCacheKey(id);
        final UserRelationModel cacheModel = mUserRelationCache.get(cacheKey);
        if (cacheModel != null) {
            outHandler.onSuccess(cacheModel);
        }

        HttpCallback<HttpResult<UserRelationModel>> cb = new HttpCallback<HttpResult<UserRelationModel>>() {
            @Override
            public void onSuccess(HttpResult<UserRelationModel> rsp) {
                final UserRelationModel model = rsp.getData();
                // When the response has no data, outHandler gets neither onSuccess nor onFail, and
                // the cache keeps its old value.
                if (model == null) {
                    return;
                }

                if (outHandler != null) {
                    outHandler.onSuccess(model);
                }

                // The cache is written after the handler runs, so the handler still sees the
                // previous entry if it reads the cache.
                mUserRelationCache.put(cacheKey, model);
            }

            @Override
            public void onFail(int code, String msg) {
                if (outHandler != null) {
                    outHandler.onFail(code, msg);
                }
            }
        };

        GetUserRelationParam param = new GetUserRelationParam();
        param.id = String.valueOf(id);
        HttpResult<UserRelationModel> rspInkeDefault = new HttpResult<>(UserRelationModel.class);
        // Subscribes here with no subscriber arguments, so outcomes arrive only through cb.
        HttpSender.request(param, rspInkeDefault, cb, (byte) 0).subscribe();
    }

    /**
     * Reaches the same endpoint key as getUserRelation through a separate param class. It neither
     * reads nor writes mUserRelationCache.
     */
    public static Observable<HttpResult<UserRelationModel>> getUserRelationWithoutCache(int id, HttpCallback<HttpResult<UserRelationModel>> callback) {
        RequestUserRelationParams params = new RequestUserRelationParams();
        params.id = String.valueOf(id);
        return HttpSender.send(params, new HttpResult(UserRelationModel.class), callback, (byte) 0);
    }

    private static String getUserRelationCacheKey(int id) {
        return USER_RELATION_PREFIX + id;
    }

    @RequestDelegate.RequestSpec(path = "USER_RELATION_RELATION", builderClass = InkeDefineUrlBuilder.class)
    public static class GetUserRelationParam extends ParamEntity {
        public String id;
    }


    /**
     * Reorders the arguments into the private overload. portrait passes through, while profession,
     * album1, album2 and optype are null. Passing -1 for gender or verified leaves them unset.
     */
    public static Observable<HttpResult<UserModifyResult>> updateUserProfile(HttpCallback<HttpResult<UserModifyResult>> callback, String nick, int gender,
                                                                  String portrait, int verified, String verified_reason, String location, String description,
                                                                  String birth, String emotion, String hometown) {
        return updateUserProfile(callback, nick, gender, verified, verified_reason, location, description, birth, emotion, hometown, null, portrait, null, null, null);
    }

    /**
     * The third argument here is profession, not portrait, and no portrait is sent. The result
     * goes to a ChangeUserInfoCallback with no dialog: success updates UserManager and posts
     * 50103, and failure toasts a message.
     */
    public static Observable<HttpResult<UserModifyResult>> updateUserProfile(String nick, int gender, String profession, int verified, String verified_reason, String location, String description,
                                                                  String birth, String emotion, String hometown) {
        return updateUserProfile(new ChangeUserInfoCallback(null, false, null), nick, gender, verified, verified_reason, location, description, birth, emotion, hometown, profession, null, null, null, null);
    }

    /**
     * 修改个人头像
     */
    public static void updateUserPortrait(final Context context, final boolean needLoadingDialog,
                                          final String content, String portrait, String album1, String album2, String optype) {
        // The request goes ahead when at least one of portrait, album1 or album2 is non-empty.
        // When all three are empty, it only toasts a message and sends nothing.
        if (TextUtils.isEmpty(portrait) && TextUtils.isEmpty(album1) && TextUtils.isEmpty(album2)) {
            ToastHelper.showDelayed(GlobalContext.getString3(R.string.userhome_empty_portrait_url));
            return;
        }

        // The dialog is kept in a static field, so a second call before the first finishes
        // replaces the reference. Each callback keeps and dismisses its own dialog.
        if (needLoadingDialog) {
            // The dialog must be stored before the ChangeUserInfoCallback is constructed below,
            // because the constructor copies loadingDialog. Swapping the order would give the
            // callback an earlier dialog, or null.
            loadingDialog = new LoadingDialog(context);
            // An empty or null content falls back to the default "updating" string resource.
            loadingDialog.setMessage(TextUtils.isEmpty(content) ? GlobalContext.getString3(R.string.userhome_updating_userinfo) : content);
            loadingDialog.show();
            // Reports the shown dialog to the VdsAgent SDK, in addition to the normal show call.
            VdsAgent.showDialog((Dialog) loadingDialog);
        }

        // Sends -1 for gender and verified and null for every text field, so only the image fields
        // and optype reach the request. Because description is null, the caller's optype is used
        // as given.
        updateUserProfile(new ChangeUserInfoCallback(context, needLoadingDialog, content), null, -1, -1,
                null, null, null, null, null, null, null,
                portrait, album1, album2, optype).subscribe();
    }

    /**
     * 修改个人资料照片
     */
    public static void updateUserPortrait(final HttpCallback<HttpResult<UserModifyResult>> callback, String portrait, String optType) {
        // Only portrait is checked here, and albums are never sent by this overload. Any dialog or
        // result handling is left to the caller's callback.
        if (TextUtils.isEmpty(portrait)) {
            ToastHelper.showDelayed(GlobalContext.getString3(R.string.userhome_empty_portrait_url));
            return;
        }
        updateUserProfile(callback, null, -1, -1,
                null, null, null, null, null, null, null,
                portrait, null, null, optType)
                .subscribe();
    }

    /**
     * Only needLoadingDialog is kept. context and content are not stored, and the dialog dismissed
     * is the loadingDialog current when this callback was created.
     */
    private static class ChangeUserInfoCallback implements HttpCallback<HttpResult<UserModifyResult>> {
        /**
         * Decides whether onSuccess and onFail dismiss the captured dialog.
         */
        private boolean needLoadingDialog = false;
        private LoadingDialog dialog;

        public ChangeUserInfoCallback(final Context context, final boolean needLoadingDialog, final String content) {
            this.needLoadingDialog = needLoadingDialog;
            if (needLoadingDialog) {
                this.dialog = loadingDialog;
            }
        }

        @Override
        public void onSuccess(HttpResult<UserModifyResult> rsp) {
            // The dismiss runs before the null checks, so the dialog closes even when the response
            // or its data is empty.
            if (needLoadingDialog) {
                DialogHelper.dismiss(dialog);
            }
            if (rsp == null)
                return;

            UserModifyResult model = rsp.getData();
            if (model == null) {
                return;
            }

            // The returned user replaces UserManager's current user. Message 50103 with arguments
            // 1, 0 and null is posted once model is non-null, even if it holds no user.
            // RefreshUserInfoCallback posts the same message.
            UserModel u = model.getUser();
            if (u != null) {
                UserManager.getInstance().setUser(u);
            }

            MessageDispatcher.getInstance().post(50103, 1, 0, null);
        }

        @Override
        public void onFail(int code, String msg) {
            // Message precedence: code 982 always gets a fixed string resource. Otherwise a
            // non-empty server msg is kept, then the ErrorMessages entry, then the generic
            // operation_failure string. Example: code 5 with an empty msg and no local entry shows
            // operation_failure.
            if (982 == code) {
                msg = GlobalContext.getString3(R.string.userhome_sensitive_word_error);
            } else if (TextUtils.isEmpty(msg)) {
                msg = ErrorMessages.getErrorMessage(code);
                if (StringUtils.isEmpty(msg)) {
                    msg = GlobalContext.getString3(R.string.operation_failure);
                }
            }
            ToastHelper.showDelayed(msg);

            // The dismiss comes after the toast, so the toast is queued even if the dialog was
            // already closed.
            if (needLoadingDialog) {
                DialogHelper.dismiss(dialog);
            }
        }
    }

    /**
     * Common builder for profile edits. Null strings leave a field null, and -1 for gender or
     * verified leaves the boxed field null, so only the fields the caller supplied carry values.
     */
    private static Observable<HttpResult<UserModifyResult>> updateUserProfile(
            HttpCallback<HttpResult<UserModifyResult>> callback, String nick, int gender,
            int verified, String verified_reason, String location, String description,
            String birth, String emotion, String hometown, String profession, String portrait, String album1, String album2, String optype) {
        UpdateUserProfileParam param = new UpdateUserProfileParam();
        param.nick = nick;
        if (nick != null) {
            param.optype = "set";
        }
        // Example: gender 0 is sent as 0, while gender -1 leaves param.gender null. Any other
        // value, including other negatives, is sent as given.
        if (-1 != gender) {
            param.gender = gender;
        }
        param.portrait = portrait;
        if (-1 != verified) {
            param.verified = verified;
        }
        param.verified_reason = verified_reason;
        param.location = location;
        param.description = description;
        param.birth = birth;
        param.emotion = emotion;
        param.hometown = hometown;
        param.profession = profession;
        param.portrait = portrait;
        param.album1 = album1;
        param.album2 = album2;

        // optype is chosen by description. An empty description gives "del", any other non-null
        // description gives "set", and a null description passes the caller's optype through,
        // which may also be null.
        if (description != null) {
            if (description.equals("")) {
                param.optype = "del";
            } else {
                param.optype = "set";
            }
        } else {
            param.optype = optype;
        }
        HttpResult<UserModifyResult> rspInkeDefault = new HttpResult<UserModifyResult>(UserModifyResult.class);
        return HttpSender.send(param, rspInkeDefault, callback, (byte) 0);
    }

    @RequestDelegate.RequestSpec(path = "USER_UPDATE_PROFILE", builderClass = InkeDefineUrlBuilder.class)
    private static class UpdateUserProfileParam extends ParamEntity {
        public String nick;
        public Integer gender;
        public String portrait;
        public Integer verified;
        public String verified_reason;
        public String location;
        public String description;
        public String birth;
        public String emotion;
        public String hometown;
        public String optype;
        public String profession;
        public String album1;
        public String album2;
    }

    /**
     * Default callback for getUserInfo. Its success path matches ChangeUserInfoCallback, but it
     * reads the public user field of UserResultModel. On failure it toasts a fixed hint string.
     */
    private static class RefreshUserInfoCallback implements HttpCallback<HttpResult<UserResultModel>> {

        @Override
        public void onSuccess(HttpResult<UserResultModel> rsp) {
            if (rsp == null)
                return;
            UserResultModel model = rsp.getData();
            if (model == null) {
                return;
            }
            UserModel u = model.user;
            if (u != null) {
                UserManager.getInstance().setUser(u);
            }

            MessageDispatcher.getInstance().post(50103, 1, 0, null);
        }

        @Override
        public void onFail(int code, String msg) {
            if (TextUtils.isEmpty(msg)) {
                msg = ErrorMessages.getErrorMessage(code);
                if (StringUtils.isEmpty(msg)) {
                    msg = GlobalContext.getString3(R.string.operation_failure);
                }
            }
            String errorHint = "数据请求失败，请稍后再试～";
            ToastHelper.showDelayed(errorHint);
        }
    }

    /**
     * Shares the USER_RELATION_RELATION path with GetUserRelationParam and is built only by
     * getUserRelationWithoutCache.
     */
    @RequestDelegate.RequestSpec(path = "USER_RELATION_RELATION", builderClass = InkeDefineUrlBuilder.class)
    private static class RequestUserRelationParams extends ParamEntity {
        public String id;
    }
}
