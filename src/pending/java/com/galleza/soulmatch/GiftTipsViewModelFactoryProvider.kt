/*
 * Returns a factory that ignores modelClass and builds a GiftTipsViewModel with a fixed argument,
 * cast unchecked to T.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.viewmodel.GiftTipsViewModel

val GiftTipsViewModelFactoryProvider: () -> ViewModelFactory = {
  object : ViewModelFactory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : BaseViewModel> create(modelClass: Class<T>): T {
      return GiftTipsViewModel(1001) as T
    }
  }
}
