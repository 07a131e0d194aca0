/*
 * Result callback for one privilege item in the adapter: it drops the item's new flag, clears the
 * matching tab notice and red dot once the adapter list has no dotted item left, and rebinds the
 * item's row. The ApiResult argument is not read; the runtime type of data picks the branch, and
 * each of the four bean types maps to its own predicate and PrivilegeType.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiJoinEffectsUserBean
import com.galleza.soulmatch.http.ApiUserHeadFrameBean
import com.galleza.soulmatch.http.ApiUserMedalBean
import com.galleza.soulmatch.http.ApiVehicleUserBean

class PrivilegeDotHandler(
    private val adapter: UserPrivilegePageFragment.PrivilegeAdapter<*>,
    private val data: Any,
    private val position: Int
) : (ApiResult<*>) -> Unit {
    // Marks the item as seen; once no item of its type still needs a dot, the tab's dot is cleared too.
    override fun invoke(it: ApiResult<*>) {
        // Any other data type falls through with no flag or dot change, but the row is still
        // refreshed below.
        when (data) {
            is ApiUserHeadFrameBean -> {
                // Cleared before the none check so this item no longer counts; every adapter item
                // must be a head frame bean or the cast throws.
                data.new = 0
                if (adapter.items.none { item -> (item as ApiUserHeadFrameBean).needShowDot() }) {
                    adapter.removeNotices(UserPrivilegeActivity.notices, PortraitFramePredicate)
                    (adapter.fragment.activity as UserPrivilegeActivity).updateRedDot(UserPrivilegeActivity.PrivilegeType.PORTRAIT_FRAME)
                }
            }
            is ApiVehicleUserBean -> {
                data.new = 0
                if (adapter.items.none { item -> (item as ApiVehicleUserBean).needShowDot() }) {
                    adapter.removeNotices(UserPrivilegeActivity.notices, CarPredicate)
                    (adapter.fragment.activity as UserPrivilegeActivity).updateRedDot(UserPrivilegeActivity.PrivilegeType.CAR)
                }
            }
            is ApiJoinEffectsUserBean -> {
                data.new = 0
                if (adapter.items.none { item -> (item as ApiJoinEffectsUserBean).needShowDot() }) {
                    adapter.removeNotices(UserPrivilegeActivity.notices, EnterEffectsPredicate)
                    (adapter.fragment.activity as UserPrivilegeActivity).updateRedDot(UserPrivilegeActivity.PrivilegeType.ENTER_EFFECTS)
                }
            }
            is ApiUserMedalBean -> {
                data.new = 0
                if (adapter.items.none { item -> (item as ApiUserMedalBean).needShowDot() }) {
                    adapter.removeNotices(UserPrivilegeActivity.notices, MedalPredicate)
                    (adapter.fragment.activity as UserPrivilegeActivity).updateRedDot(UserPrivilegeActivity.PrivilegeType.MEDAL)
                }
            }
        }
        // Rebinds only this item's row so its dot state is redrawn, whichever branch ran.
        adapter.notifyItemChanged(position)
    }
}
