/*
 * Robolectric tests of the UserManager singleton: logging in from a LoginResultModel, attaching a
 * UserModel, publishing edits to listeners and to CacheStorage, and refusing bad input. The
 * manager is shared by every test, so logOut runs after each one to leave it logged out. Listener
 * callbacks read getLoginUid at the moment they fire, which records the order in which the uid is
 * set and cleared.
 */
package com.galleza.soulmatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavatro.ingkee.common.plugin.model.UserModel;
import com.quavatro.ingkee.entity.account.LoginResultModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Waits here until UserManager compiles (see the README): the login screens store their result
 * through UserManager, and every page reads the logged-in uid and user from it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    private final UserManager manager = UserManager.getInstance();

    @After
    public void logOut() {
        manager.logout();
    }

    /**
     * Builds the smallest login result the manager needs: a uid and a session id.
     */
    private static LoginResultModel result(int uid, String session) {
        LoginResultModel result = new LoginResultModel();
        result.uid = uid;
        result.session = session;
        return result;
    }

    @Test
    public void loginResultLogsInAndLogoutClearsUidSessionAndUser() {
        List<String> events = new ArrayList<>();
        LoginStateListener listener = new LoginStateListener() {
            @Override public void beforeLogin() { events.add("beforeLogin:" + manager.getLoginUid()); }
            @Override public void afterLogin() { events.add("afterLogin:" + manager.getLoginUid()); }
            @Override public void beforeLogout() { events.add("beforeLogout:" + manager.getLoginUid()); }
            @Override public void afterLogout() { events.add("afterLogout:" + manager.getLoginUid()); }
        };
        manager.addListener(listener);

        // saveLoginResult returns true on success. The user is attached separately through
        // updateUser, with the same uid.
        assertTrue(manager.saveLoginResult(result(42, "sid")));
        assertTrue(manager.isLoggedIn());
        assertEquals("sid", manager.getSessionId());
        assertTrue(manager.updateUser(new UserModel(42, "nick", "portrait")));
        assertEquals("nick", manager.getUserModel().nick);

        manager.logout();
        manager.removeListener(listener);

        assertFalse(manager.isLoggedIn());
        assertEquals(0, manager.getLoginUid());
        assertEquals("", manager.getSessionId());
        assertNull(manager.getUserModel());
        // The uid is still 0 in beforeLogin and already 42 in afterLogin; on logout it is still 42
        // before and 0 after, so listeners see the state on both sides of each change.
        assertEquals(Arrays.asList("beforeLogin:0", "afterLogin:42", "beforeLogout:42", "afterLogout:0"), events);
    }

    @Test
    public void anEditOfTheReturnedUserIsStoredAndPublished() {
        manager.login(result(42, "sid"));
        manager.updateUser(new UserModel(42, "nick", "portrait"));
        List<String> published = new ArrayList<>();
        LoginStateListener listener = new LoginStateListener() {
            @Override public void onUserModelUpdated(UserModel oldModel, UserModel newModel) { published.add(newModel.nick); }
        };
        manager.addListener(listener);

        // The object that getUserModel returns is edited and handed back; setUserModel still
        // reports success and publishes the new nick to listeners.
        UserModel user = manager.getUserModel();
        user.nick = "renamed";
        assertTrue(manager.setUserModel(user));
        manager.removeListener(listener);

        assertEquals(Arrays.asList("renamed"), published);
        // The stored copy is read straight from the cache file, so the edit reached that file and
        // not only memory.
        UserModel stored = (UserModel) CacheStorage.loadCache(CacheStorage.getUserModelPath(), UserModel.class);
        assertEquals("renamed", stored.nick);
    }

    @Test
    public void refusesAResultWithoutSessionAndAUserOfAnotherUid() {
        // An empty session makes login fail and leaves the manager logged out.
        assertFalse(manager.login(result(42, "")));
        assertFalse(manager.isLoggedIn());

        manager.login(result(42, "sid"));
        // A UserModel whose uid differs from the logged-in 42 is refused, and no user is attached.
        assertFalse(manager.updateUser(new UserModel(7, "other", "")));
        assertNull(manager.getUserModel());
    }
}
