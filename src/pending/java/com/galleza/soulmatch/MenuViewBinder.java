/*
 * Base for binders that create a menu view of type D and bind it with extras and callbacks;
 * subclasses supply readiness, creation and binding, while state saving and restoring are optional
 * hooks.
 */
package com.galleza.soulmatch;

import android.os.Bundle;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public abstract class MenuViewBinder<D extends ExpandedMenuView> {

    public void restoreState(Bundle bundle) {

    }

    public Bundle saveState() {
        return null;
    }

    public abstract boolean isReady();

    public abstract D createMenuView();

    public abstract ExpandedMenuView bindMenu(D menuView, Bundle extras, MenuActionCallback menuActionCallback, Callback callback);

    public interface Callback {

    }

    /**
     * Retained at runtime and allowed only on types, so a binder class's title can be read by
     * reflection.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Title {
        String value();
    }
}
