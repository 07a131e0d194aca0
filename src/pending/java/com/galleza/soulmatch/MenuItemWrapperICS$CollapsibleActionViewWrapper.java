/*
 * Chooses ViewGroup helpers by SDK level. create and setSuppressLayout take the platform route
 * from API 18, with the direct suppressLayout call from API 29, and delegate below API 18.
 * childDrawingOrder uses the public method on API 29 and a cached reflective lookup before it,
 * falling back to the index. The static flags and method cache are shared by all calls without
 * locking.
 */
package com.galleza.soulmatch;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MenuItemWrapperICS$CollapsibleActionViewWrapper {
    private static boolean reflectionChecked;
    private static Method getChildDrawingOrderMethod;
    private static boolean suppressLayoutAvailable;

    static {
        // Starts true so the first call on API 18 to 28 tries suppressLayout; a NoSuchMethodError
        // turns it false for good, making later calls no-ops.
        suppressLayoutAvailable = true;
    }

    public static setOptionalIconsVisible create(ViewGroup wrapped) {
        return (Build.VERSION.SDK_INT >= 18) ? new startDispatchingItemsChanged(wrapped) : setShortcutsVisible.create(wrapped);
    }

    public static void setSuppressLayout(ViewGroup viewGroup, boolean suppress) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 29) {
            viewGroup.suppressLayout(suppress);
        } else if (sdk >= 18) {
            setSuppressLayoutCompat(viewGroup, suppress);
        } else {
            setHeaderTitle.suppressLayout(viewGroup, suppress);
        }
    }

    @SuppressLint({"NewApi"})
    private static void setSuppressLayoutCompat(ViewGroup viewGroup, boolean suppress) {
        if (suppressLayoutAvailable) {
            try {
                viewGroup.suppressLayout(suppress);
            } catch (NoSuchMethodError e) {
                suppressLayoutAvailable = false;
            }
        }

    }

    public static int childDrawingOrder(ViewGroup viewGroup, int index) {
        if (Build.VERSION.SDK_INT >= 29) {
            return viewGroup.getChildDrawingOrder(index);
        } else {
            // The lookup runs once: reflectionChecked is set even when the lookup fails, so a
            // missing method is not searched for again and index is returned.
            if (!reflectionChecked) {
                try {
                    getChildDrawingOrderMethod = ViewGroup.class.getDeclaredMethod("getChildDrawingOrder", Integer.TYPE, Integer.TYPE);
                    getChildDrawingOrderMethod.setAccessible(true);
                } catch (NoSuchMethodException e) {
                }

                reflectionChecked = true;
            }

            if (getChildDrawingOrderMethod != null) {
                try {
                    // Passes the current child count as the first argument; if invoking fails,
                    // index comes back unchanged, so 3 yields 3.
                    return (Integer)getChildDrawingOrderMethod.invoke(viewGroup, viewGroup.getChildCount(), index);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    return index;
                }
            } else {
                return index;
            }
        }
    }
}
