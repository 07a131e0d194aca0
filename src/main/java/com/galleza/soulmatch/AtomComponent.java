package com.galleza.soulmatch;

import android.app.Application;
import android.content.Intent;

public class AtomComponent extends ApplicationModule {
    @Override
    public void onAppCreate(Application app) {
        // AtomSetup.prepare() runs before the manager is initialised.
        AtomSetup.prepare();
        AtomManager.getInstance().init(app);
    }

    @Override
    public void onAppReady(Application app) {
        // sendRequest always runs; identity is synced here only for a logged-in user.
        DebugLog.debug("AtomComponent.onAppReady():" + UserSession.getInstance().isLoggedIn());
        AtomManager.getInstance().sendRequest();
        if (UserSession.getInstance().isLoggedIn()) {
            AtomManager.getInstance().syncIdentity();
        }

        // Every callback below sends the same action after its AtomManager call.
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
        DebugLog.debug("AtomComponent.onLogin()");
        // Runs on both login and logout, so the identity follows the current session state.
        AtomManager.getInstance().syncIdentity();

        Intent intent = new Intent();
        intent.setAction("com.galleza.soulmatch.atom.change");
        GlobalContext.getAppContext().sendBroadcast(intent);
    }

    @Override
    public void onLogout() {
        DebugLog.debug("AtomComponent.onLogout()");
        AtomManager.getInstance().syncIdentity();

        Intent intent = new Intent();
        intent.setAction("com.galleza.soulmatch.atom.change");
        GlobalContext.getAppContext().sendBroadcast(intent);
    }
}
