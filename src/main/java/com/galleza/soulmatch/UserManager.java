/*
 * One shared instance guards its state with its own monitor. Three PersistedValue fields lazily
 * read and write the login result, login type and user model through CacheStorage. login, logout
 * and updateUser change that state under the lock. They then publish user changes and run listener
 * callbacks outside it, on a snapshot of the listener set. Callbacks follow this order:
 * before-login or before-logout, then any user-model change, then after-login or after-logout.
 */
package com.galleza.soulmatch;

import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.quavatro.ingkee.common.plugin.model.UserModel;
import com.quavatro.ingkee.entity.account.LoginResultModel;
import com.quavatro.ingkee.entity.account.LoginTypeModel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import rx.functions.Action1;

/**
 * Process-wide singleton for the login state and the logged-in user. The login result, the login
 * type and the user model are each kept in memory and on disk, and listeners are told before and
 * after every login and logout and after every change of the user model, which can also be
 * observed as LiveData.
 */
public class UserManager {

    /**
     * Created eagerly at class load, so every accessor below returns the same object without
     * further locking.
     */
    private static final UserManager instance = new UserManager();

    /**
     * Shared method references that notifyListeners applies to each listener, so no lambda is
     * built per notification.
     */
    private static final Action1<LoginStateListener> beforeLoginAction = LoginStateListener::beforeLogin;
    private static final Action1<LoginStateListener> afterLoginAction = LoginStateListener::afterLogin;
    private static final Action1<LoginStateListener> beforeLogoutAction = LoginStateListener::beforeLogout;
    private static final Action1<LoginStateListener> afterLogoutAction = LoginStateListener::afterLogout;

    /**
     * A LinkedHashSet keeps registration order for callbacks and ignores a second add of the same
     * listener.
     */
    private final Set<LoginStateListener> listeners = new LinkedHashSet<>(); // 需要维持监听器之间的顺序
    private final PersistedValue<LoginResultModel> loginResultCache;
    private final PersistedValue<LoginTypeModel> loginTypeCache;
    private final PersistedValue<UserModel> userModelCache;
    /**
     * Holds no value until publishUserModel or observe sets one, even when a user model already
     * sits on disk.
     */
    private final MutableLiveData<UserModel> userLiveData = new MutableLiveData<>();

    /**
     * Each cache is an anonymous subclass so that getValueClass can read the concrete type
     * argument from the generic superclass; a plain PersistedValue<T> would carry no such argument
     * at runtime.
     */
    private UserManager() {
        this.loginResultCache = new PersistedValue<LoginResultModel>() {
            @Override
            protected String getKey() {
                return CacheStorage.getLoginResultPath();
            }
        };
        this.loginTypeCache = new PersistedValue<LoginTypeModel>() {
            @Override
            protected String getKey() {
                return CacheStorage.getLoginTypePath();
            }
        };
        this.userModelCache = new PersistedValue<UserModel>() {
            @Override
            protected String getKey() {
                return CacheStorage.getUserModelPath();
            }
        };
    }

    public static UserManager getInstance() {
        return instance;
    }

    public static UserManager ins() {
        return instance;
    }

    public static UserManager instance() {
        return instance;
    }

    /**
     * Locks the same monitor as the state methods, so a change to the listener set never overlaps
     * with notifyListeners taking its snapshot.
     */
    public void addListener(LoginStateListener listener) {
        synchronized (this) {
            listeners.add(Checks.checkNotNull(listener));
        }
    }

    public void removeListener(LoginStateListener listener) {
        synchronized (this) {
            listeners.remove(Checks.checkNotNull(listener));
        }
    }

    /**
     * The listener set is copied under the lock and the callbacks run after it is released. A
     * listener may therefore add or remove listeners, or call back into this class, without a
     * ConcurrentModificationException and without the lock held.
     */
    private void notifyListeners(Action1<LoginStateListener> action) {
        final List<LoginStateListener> temp;
        synchronized (this) {
            temp = new ArrayList<>(listeners);
        }

        for (LoginStateListener listener : temp) {
            action.call(listener);
        }
    }

    /**
     * 登陆状态时要求:
     * <ol>
     * <li>loginResult对象非空</li>
     * <li>loginResult.uid有效</li>
     * <li>loginResult.session有效</li>
     * </ol>
     */
    public boolean isLoggedIn() {
        // The first call after process start may load the login result from disk through the
        // cache.
        synchronized (UserManager.this) {
            LoginResultModel loginResult = getLoginResult();
            return isValidLoginResult(loginResult);
        }
    }

    /**
     * 登陆成功时调用
     *
     * @param loginResult 登陆结果对象
     */
    public boolean login(LoginResultModel loginResult) {
        // The result must be non-null and have a non-zero uid and a non-empty session, as
        // isValidLoginResult checks.
        if (!isValidLoginResult(loginResult)) {
            AppLog.errorWithThrowable(new RuntimeException("TRACE"), "登陆信息非法 loginResult: %s", loginResult);
            return false;
        }

        // 登陆前的流程回调
        notifyListeners(beforeLoginAction);

        final UserModel staleUser;
        synchronized (UserManager.this) {
            // 缓存登陆数据
            loginResultCache.set(loginResult);
            // A user model kept from another account is dropped, so getUserModel never returns a
            // user other than the logged-in one.
            UserModel cached = userModelCache.get();
            // Example: a cached model with id 5 and a new login with uid 7 clears the cache.
            // Observers then get (old model, null), and updateUser must store a new model for uid
            // 7.
            staleUser = cached != null && cached.id != loginResult.uid ? cached : null;
            if (staleUser != null) {
                userModelCache.clear();
            }
        }
        // Published after the lock is released, so LiveData observers and listeners run without
        // holding it.
        if (staleUser != null) {
            publishUserModel(staleUser, null);
        }

        // 登陆后的流程回调
        notifyListeners(afterLoginAction);
        return true;
    }

    /**
     * 主动申请退出登陆(或被迫退出)
     */
    public void logout() {
        // 非登陆时无需退出
        if (!isLoggedIn()) return;

        // 流程回调
        notifyListeners(beforeLogoutAction);

        final UserModel oldUser;
        synchronized (UserManager.this) {
            // 获取登陆用户ID
            getLoginUid();

            // 清除缓存及相关数据
            loginResultCache.clear();
            // Read before clearing so that the change can be published as (old model, null)
            // afterwards.
            oldUser = userModelCache.get();
            userModelCache.clear();

            // 登陆方式缓存仅在无效的情况下才清除
            LoginTypeModel loginType = loginTypeCache.get();
            // The remembered login type survives logout unless the model reports itself
            // invalidated. The fast-phone type also clears the verification SDK's pre-login cache.
            if (loginType != null) {
                if ("login_type_fast_phone".equals(loginType.loginType)) {
                    // 清除快速登录的缓存
                    JVerificationInterface.clearPreLoginCache();
                }
                if (loginType.isInvalidated()) {
                    loginTypeCache.clear();
                }
            }
        }

        if (oldUser != null) {
            publishUserModel(oldUser, null);
        }

        // 流程回调
        notifyListeners(afterLogoutAction);
    }

    /**
     * True when the key equals one of the three storage paths that the caches above read and
     * write.
     */
    public boolean isLoginPath(final String key) {
        return CacheStorage.getLoginTypePath().equals(key) ||
                CacheStorage.getLoginResultPath().equals(key) ||
                CacheStorage.getUserModelPath().equals(key);
    }

    // 更新用户信息
    @Deprecated
    public boolean updateUser(UserModel model) {
        // A null model is ignored and still reported as success.
        if (model == null) return true;
        return applyUserUpdate(model);
    }

    /**
     * Requires a login, a model with a non-zero id, and an id equal to the logged-in uid;
     * otherwise it returns false and stores nothing.
     */
    private boolean applyUserUpdate(UserModel user) {
        // (非已登陆状态)与当前登陆信息无关的更新, 可直接忽略
        if (!isLoggedIn()) {
            AppLog.warn("非登陆状态，不能更新用户信息， model: %s", user);
            return false;
        }

        // 更新user不合法
        if (!isValidUser(user)) return false;

        final UserModel oldUser;
        synchronized (UserManager.this) {
            // 更新的uid与当前登陆的不一致
            int loginUid = getLoginUid();
            if (user.id != loginUid) {
                AppLog.error("要更新的UserModel: %s 和 LoginResult: %s  id 不匹配", user, getLoginResult());
                return false;
            }

            // 上述条件均满足，根据其中的信息准备更新当前登陆方式
            LoginTypeModel loginType = getLoginType();

            // loginType存在且与当前数据不一致
            if (loginType != null &&
                    (!Objects.equals(loginType.loginUid, user.id) ||
                            !Objects.equals(loginType.loginName, user.nick) ||
                            !Objects.equals(loginType.loginPortrait, user.portrait))) {
                // 仅发生更新了才更新历史登陆信息缓存
                loginType = new LoginTypeModel(loginType.loginType, loginType.loginPhone);
                loginType.loginUid = user.id;
                loginType.loginGender = user.gender;
                loginType.loginName = user.nick;
                loginType.loginPortrait = user.portrait;
                loginTypeCache.set(loginType);
            }

            oldUser = userModelCache.get();
            userModelCache.set(user);
        }

        // Publishes when the same instance is stored again, since it may have been changed in
        // place, or when the model differs. A distinct but equal model stays silent.
        if (oldUser == user || !Objects.equals(oldUser, user)) {
            publishUserModel(oldUser, user);
        }
        return true;
    }

    /**
     * Tells the listeners and the LiveData observers about a new user model (null after a logout
     * or clearUser). LiveData is set directly on the main thread and posted from other threads.
     */
    private void publishUserModel(final UserModel oldModel, final UserModel newModel) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            userLiveData.setValue(newModel);
        } else {
            userLiveData.postValue(newModel);
        }
        // Listeners are called after the LiveData value is set or posted.
        notifyListeners(listener -> listener.onUserModelUpdated(oldModel, newModel));
    }

    /**
     * The logged-in user's model as last stored by updateUser, or null before the first update and
     * after a logout.
     */
    public UserModel getUserModel() {
        synchronized (UserManager.this) {
            return userModelCache.get();
        }
    }

    /**
     * Drops the stored user model; the login itself stays.
     */
    public void clearUser() {
        final UserModel oldUser;
        synchronized (UserManager.this) {
            oldUser = userModelCache.get();
            userModelCache.clear();
        }
        if (oldUser != null) {
            publishUserModel(oldUser, null);
        }
    }

    /**
     * Observes the user model with the owner's lifecycle; the observer first gets the current
     * model. Must be called on the main thread.
     */
    public void observe(LifecycleOwner owner, Observer<? super UserModel> observer) {
        // A model loaded from disk never passed through publishUserModel, so LiveData is brought
        // in line before the observer attaches and first receives the current model.
        UserModel current = getUserModel();
        if (userLiveData.getValue() != current) {
            userLiveData.setValue(current);
        }
        userLiveData.observe(owner, observer);
    }

    /**
     * An id of 0 marks a model as invalid.
     */
    public boolean isValidUser(final UserModel model) {
        return model != null && model.id != 0;
    }

    public boolean isValidLoginResult(final LoginResultModel model) {
        return model != null && isValidUid(model.uid) && !TextUtils.isEmpty(model.session);
    }

    public int getLoginUid() {
        synchronized (UserManager.this) {
            // 非登陆时获取0
            if (!isLoggedIn()) return 0;

            final LoginResultModel loginResult = getLoginResult();
            return loginResult == null ? 0 : loginResult.uid;
        }
    }

    public LoginResultModel getLoginResult() {
        synchronized (UserManager.this) {
            return loginResultCache.get();
        }
    }

    /**
     * Returns "" rather than null when there is no valid login.
     */
    public String getSessionId() {
        if (isLoggedIn()) {
            LoginResultModel loginResult = getLoginResult();
            if (loginResult != null) return loginResult.session;
        }
        return "";
    }

    /**
     * False when not logged in, whatever the stored result says.
     */
    public boolean isFirstLogin() {
        if (isLoggedIn()) {
            LoginResultModel loginResult = getLoginResult();
            return loginResult != null && loginResult.first_login;
        }
        return false;
    }

    public LoginTypeModel getLoginType() {
        synchronized (UserManager.this) {
            return loginTypeCache.get();
        }
    }

    /**
     * Passing null deletes the stored file, because PersistedValue.set treats null as a removal.
     */
    public void setLoginType(LoginTypeModel loginType) {
        synchronized (UserManager.this) {
            loginTypeCache.set(loginType);
        }
    }

    /**
     * No stored login result counts as a guest.
     */
    public boolean isGuest() {
        return getLoginResult() == null || getLoginResult().isVisitor;
    }

    public boolean isValidUid(int uid) {
        return uid != 0;
    }

    // The callers reach the same state under the names below.

    public int getUid() {
        return getLoginUid();
    }

    public int uid() {
        return getLoginUid();
    }

    public int getUserId() {
        return getLoginUid();
    }

    public String getUserIdString() {
        return String.valueOf(getLoginUid());
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public boolean saveLoginResult(LoginResultModel loginResult) {
        return login(loginResult);
    }

    public LoginResultModel getLoginUser() {
        return getLoginResult();
    }

    public String getSession() {
        return getSessionId();
    }

    public String getToken() {
        return getSessionId();
    }

    public String getLoginSid() {
        return getSessionId();
    }

    public String getSessionKey() {
        return getSessionId();
    }

    public void saveLoginType(LoginTypeModel loginType) {
        setLoginType(loginType);
    }

    public UserModel getUser() {
        return getUserModel();
    }

    public UserModel getCurrentUser() {
        return getUserModel();
    }

    public UserModel getCachedUser() {
        return getUserModel();
    }

    public UserModel getValue() {
        return getUserModel();
    }

    public boolean setUser(UserModel model) {
        return updateUser(model);
    }

    public boolean setUserModel(UserModel model) {
        return updateUser(model);
    }

    public boolean saveUserInfo(UserModel model) {
        return updateUser(model);
    }

    /**
     * A value cached in memory and backed by a file whose path the subclass names. A volatile
     * field lets reads outside the UserManager lock see the latest value.
     */
    abstract static class PersistedValue<T> {
        private volatile T value;

        /**
         * The private constructor limits subclasses to code nested in UserManager, such as the
         * three anonymous caches.
         */
        private PersistedValue() {
        }

        /**
         * Works only for a direct subclass that names a concrete type argument; it returns that
         * argument as the class CacheStorage uses to decode the file.
         */
        private Class<T> getValueClass() {
            Type clz = Objects.requireNonNull(getClass().getGenericSuperclass());
            return (Class) ((ParameterizedType) clz).getActualTypeArguments()[0];
        }

        T get() {
            // A null field triggers a load on each call. A missing file or a failed load is
            // swallowed and leaves null, so the next get tries again.
            if (value == null) {
                try {
                    value = (T) CacheStorage.loadCache(getKey(), getValueClass());
                } catch (Exception ignore) {
                }
            }
            return value;
        }

        void set(T o) {
            // Setting an equal value skips the disk write, unless it is the same instance, which
            // may have been changed in place. Setting null deletes the stored file.
            if (o != null && o != value && Objects.equals(value, o)) return;

            value = o;

            if (o == null) {
                CacheStorage.deleteCache(getKey());
            } else {
                CacheStorage.saveCache(getKey(), o);
            }
        }

        /**
         * Always deletes the file, even when nothing is cached in memory.
         */
        void clear() {
            CacheStorage.deleteCache(getKey());
            value = null;
        }

        protected abstract String getKey();
    }
}
