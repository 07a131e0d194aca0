/*
 * Forwards each received user list straight to the gift wall view for display.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.view.GiftWallView
import com.quavatro.ingkee.common.plugin.model.UserModel

class GiftWallUsersListener(private val view: GiftWallView) : (List<UserModel>) -> Unit {
  override fun invoke(users: List<UserModel>) {
    view.setUsers(users)
  }
}
