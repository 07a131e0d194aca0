/*
 * Connects the app's lifecycle and login events to the Atom manager. On creation it prepares the
 * OAID helper and initialises the manager. Later events send a request, resync identity or report
 * a connected service. Every callback except creation then broadcasts the same atom change action,
 * so its receivers hear of each of these events.
 */
package com.galleza.soulmatch;

import android.app.Application;
import android.content.Intent;

public class AtomComponent extends ApplicationModule {
    @Override
    public void onAppCreate(Application app) {
        // The stored OAID is loaded (or asked of the MSA SDK) before the manager is initialised.
        AtomParams.OaidHelper.INSTANCE.prepare(app);
        AtomManager.getInstance().init(app);
    }

    @Override
    public void onAppReady(Application app) {
        AppLog.debug("AtomComponent.onAppReady():" + UserManager.getInstance().isLoggedIn());
        // The request goes out on every ready call, whether or not a user is logged in; only the
        // identity sync depends on login state.
        AtomManager.getInstance().sendRequest();
        if (UserManager.getInstance().isLoggedIn()) {
            AtomManager.getInstance().syncIdentity();
        }

        // Sent after the manager calls above, with the same action string the permission, login
        // and logout callbacks use.
        Intent intent = new Intent();
        intent.setAction("com.galleza.soulmatch.atom.change");
        GlobalContext.getAppContext().sendBroadcast(intent);
    }

    @Override
    public void onAppStartPermissionGranted() {
        AtomManager.getInstance().onServiceConnected();

        Intent intent = new Intent();
        intent.setAction("com.galleza.soulmatch.atom.change");
        GlobalContext.getAppContext().sendBroadcast(intent);
    }

    @Override
    public void onLogin() {
        AppLog.debug("AtomComponent.onLogin()");
        // Login and logout both make the same identity sync call, with no check of the current
        // login state.
        AtomManager.getInstance().syncIdentity();

        Intent intent = new Intent();
        intent.setAction("com.galleza.soulmatch.atom.change");
        GlobalContext.getAppContext().sendBroadcast(intent);
    }

    @Override
    public void onLogout() {
        AppLog.debug("AtomComponent.onLogout()");
        AtomManager.getInstance().syncIdentity();

        Intent intent = new Intent();
        intent.setAction("com.galleza.soulmatch.atom.change");
        GlobalContext.getAppContext().sendBroadcast(intent);
    }
}
