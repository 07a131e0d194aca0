/*
 * Wraps CompatMenuItem and ComponentActivity objects in platform MenuItem and SubMenu wrappers.
 * One wrapper is kept per source object, so repeated calls return the same instance, and other
 * menu objects pass through unchanged. Both caches are created lazily on the first wrap.
 * clearCaches empties them, while removeGroup and removeItemById prune only the menu item cache.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.appcompat.view.menu.MenuItemWrapperICS;

public abstract class IconCompatParcelizer {
    public final Context context;
    private IndexedArrayMap<CompatMenuItem, MenuItem> menuItemCache;
    private IndexedArrayMap<ComponentActivity, SubMenu> subMenuCache;

    public IconCompatParcelizer(Context context) {
        this.context = context;
    }

    public final MenuItem wrapMenuItem(MenuItem menuItem) {
        if (menuItem instanceof CompatMenuItem) {
            CompatMenuItem supportMenuItem = (CompatMenuItem) menuItem;
            if (this.menuItemCache == null) {
                this.menuItemCache = new IndexedArrayMap<>();
            }
            MenuItem wrapped = this.menuItemCache.get(menuItem);
            if (wrapped == null) {
                wrapped = new MenuItemWrapperICS(this.context, supportMenuItem);
                this.menuItemCache.put(supportMenuItem, wrapped);
            }
            return wrapped;
        }
        return menuItem;
    }

    public final SubMenu wrapSubMenu(SubMenu subMenu) {
        if (subMenu instanceof ComponentActivity) {
            ComponentActivity supportSubMenu = (ComponentActivity) subMenu;
            if (this.subMenuCache == null) {
                this.subMenuCache = new IndexedArrayMap<>();
            }
            SubMenu subMenu2 = this.subMenuCache.get(supportSubMenu);
            if (subMenu2 == null) {
                // The new wrapper is returned straight after put, which gives the same result as
                // the cache lookup path in wrapMenuItem.
                SubMenu subMenuWrapper = new SubMenuWrapper(this.context, supportSubMenu);
                this.subMenuCache.put(supportSubMenu, subMenuWrapper);
                return subMenuWrapper;
            }
            return subMenu2;
        }
        return subMenu;
    }

    final void clearCaches() {
        if (this.menuItemCache != null) {
            this.menuItemCache.clear();
        }
        if (this.subMenuCache != null) {
            this.subMenuCache.clear();
        }
    }

    final void removeGroup(int groupId) {
        if (this.menuItemCache != null) {
            int i = 0;
            while (i < this.menuItemCache.size()) {
                if (this.menuItemCache.valueAt(i).getGroupId() == groupId) {
                    this.menuItemCache.removeAt(i);
                    // After removeAt, the next entry shifts into index i, so i steps back to
                    // recheck that slot. For example, if entries 0 and 1 are both in the group,
                    // removing 0 sets i to -1, and the increment brings it back to 0, which is the
                    // former entry 1.
                    i--;
                }
                i++;
            }
        }
    }

    final void removeItemById(int id) {
        if (this.menuItemCache != null) {
            int i = 0;
            while (i < this.menuItemCache.size()) {
                if (this.menuItemCache.valueAt(i).getItemId() == id) {
                    this.menuItemCache.removeAt(i);
                    // Stops at the first match, so only one cached wrapper with that id is removed
                    // even if several share it.
                    return;
                }
                i++;
            }
        }
    }
}
