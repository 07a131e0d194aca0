/*
 * Builds the invite-member item view and wires its click to InviteItemClickListener, which reaches
 * the activity back through this provider.
 */
package com.galleza.soulmatch.family.details

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.enableAccessibilityClick

class InviteItemProvider(val activity: FamilyDetailActivity) : Function0<View> {
    override fun invoke(): View {
        // A null root leaves the returned view unattached.
        return ViewGroup.inflate(activity, R.layout.item_family_detail_init, null).apply {
            findViewById<TextView>(R.id.memberName).text =
                activity.getString(R.string.family_detail_invite_member)
            enableAccessibilityClick()
            setOnClickListener(InviteItemClickListener(this@InviteItemProvider))
        }
    }

}
