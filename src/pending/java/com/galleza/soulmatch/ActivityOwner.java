/*
 * Interface extending getChangingConfigurations that also exposes an OnBackPressedDispatcher.
 */
package com.galleza.soulmatch;

import androidx.activity.OnBackPressedDispatcher;

public interface ActivityOwner extends getChangingConfigurations {
    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
