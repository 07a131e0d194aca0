/*
 * Binds one privilege item row: the item's image goes into a fixed 90 by 20 dp slot, its name is
 * shown, and the no-limit text is chosen by the item's type. The holder only sets the image, the
 * name and the no-limit text.
 */
package com.galleza.soulmatch

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.soulmatch.http.ApiUserMedalGoodsBean
import com.galleza.soulmatch.http.PrivilegeGoodsPricesBean

class PrivilegeContentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val imageView: SimpleDraweeView = itemView.findViewById(R.id.ivPrivilegeItem)
    private val nameView: TextView = itemView.findViewById(R.id.tvPrivilegeItemName)
    private val expireTimeView: TextView = itemView.findViewById(R.id.tvPrivilegeItemExpireTime)
    private val noLimitTimeView: TextView = itemView.findViewById(R.id.tvPrivilegeItemNoLimitTime)
    private val expireTimeEndView: TextView = itemView.findViewById(R.id.tvPrivilegeItemExpireTimeEnd)

    fun bind(data: ApiUserMedalGoodsBean) {
        // The scale type, size and padding are set again on each bind, so a recycled row always
        // gets the same image slot.
        imageView.hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
        imageView.layoutParams.width = dpToPxInt(90)
        imageView.layoutParams.height = dpToPxInt(20)
        imageView.setPadding(0, 0, 0, 0)

        imageView.loadImageFitHeight(data.url)
        nameView.text = data.name
        // type 1 shows the lowest price, type 2 shows how the item is obtained
        when (data.type) {
            1 -> {
                noLimitTimeView.text = "${(data.prices[0] as PrivilegeGoodsPricesBean).price}金币起"
            }
            2 -> {
                noLimitTimeView.text = data.gainWay
            }
            else -> {
                // Clearing the text keeps a recycled row from showing the previous item's price or
                // gain way.
                noLimitTimeView.text = ""
            }
        }
    }
}
