/*
 * ViewHolder for one gift cell: it shows the image, name, gold price, an optional badge and a
 * combo marker. It reports selection through the onSelect callback given to create. A click that
 * ImageUtil.isDoubleClick does not reject launches the callback on the Main dispatcher, and
 * createOwnerLifecycleJob ties that job to the clicked view. bind can also fire the callback
 * synchronously when notifySelect is true. setSelectedState starts or stops a breathing animation
 * on the picture.
 */
package com.galleza.soulmatch

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.bean.GiftBean
import com.galleza.soulmatch.bean.GiftType
import kotlinx.android.synthetic.main.item_gift_wall.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 礼物单元持有布局
 */
class GiftItemHolder private constructor(
    itemView: View,
    private val onSelect: (GiftBean, GiftItemHolder) -> Unit
) : RecyclerView.ViewHolder(itemView) {
    
    /**
     * Loaded once per holder and reused across every select and deselect.
     */
    private val breathAnimation = AnimationUtils.loadAnimation(
        itemView.context,
        R.anim.gift_breath_anim
    )
    
    fun bind(giftData: GiftBean, notifySelect: Boolean) {
        itemView.giftItemPic.setImageURI(giftData.image)
        itemView.giftItemName.text = giftData.name
        itemView.giftItemGoldNum.text = giftData.gold.toString()
        
        enableAccessibilityClick(itemView)
        
        itemView.setOnClickListener {
            if (ImageUtil.isDoubleClick(it)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                onSelect(giftData, this@GiftItemHolder)
            }.createOwnerLifecycleJob(it)
        }
        
        // Only the first badge id is used, so giftBadgeId must be non-empty and its first entry
        // must parse as an Int, or bind throws.
        val badge = GiftResourceManager.getGiftBadgeIcon(
            giftData.giftBadgeId[0].toInt()
        ).orEmpty()
        if (badge.isNotBlank()) {
            itemView.giftItemBadge.setImageURI(badge)
            itemView.giftItemBadge.isVisible = true
        } else {
            // Invisible rather than gone, so the badge slot keeps its space and the cell layout
            // does not shift.
            itemView.giftItemBadge.isInvisible = true
        }
        
        if (giftData.type == GiftType.COMBO.value) {
            itemView.giftItemCombo.isVisible = true
        } else {
            itemView.giftItemCombo.isInvisible = true
        }
        
        // Lets the caller preselect this gift while binding, with the callback running immediately
        // instead of through a click coroutine.
        if (notifySelect) {
            onSelect(giftData, this)
        }
    }
    
    fun setSelectedState(selected: Boolean) {
        // Mirrors the state on the item view, so selector drawables on the cell follow it.
        itemView.isSelected = selected
        if (selected) {
            itemView.giftItemPic.startAnimation(breathAnimation)
        } else {
            // Cancelling and clearing both are needed so the picture stops at its resting state.
            breathAnimation.cancel()
            itemView.giftItemPic.clearAnimation()
        }
    }
    
    /**
     * The constructor is private, so holders are built only here; attachToRoot is false because
     * RecyclerView attaches item views itself.
     */
    companion object Factory {
        fun create(parent: ViewGroup, selectCallback: (GiftBean, GiftItemHolder) -> Unit): GiftItemHolder {
            return GiftItemHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_gift_wall, parent,
                    false
                ), selectCallback
            )
        }
    }
}
