package com.galleza.soulmatch;

import android.view.SubMenu;

import androidx.annotation.RestrictTo;

@RestrictTo
public interface ComponentActivity extends MenuHostBase, SubMenu {
}
