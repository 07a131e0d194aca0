/*
 * Callback that receives a view and an AppCompatActivity value and returns one.
 */
package com.galleza.soulmatch;

import android.view.View;

public interface WindowInsetsListener {
    AppCompatActivity onApplyWindowInsets(View v, AppCompatActivity insets);
}
