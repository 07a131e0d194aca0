/*
 * Declares one read-only property through which an implementer supplies its UserGiftWallViewModel.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.viewmodel.UserGiftWallViewModel

interface UserGiftWallProvider {
    val viewModel: UserGiftWallViewModel
}
