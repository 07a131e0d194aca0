/*
 * Library-internal interface that joins MenuHostBase with the platform SubMenu contract.
 */
package com.galleza.soulmatch;

import android.view.SubMenu;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface ComponentActivity extends MenuHostBase, SubMenu {
}
