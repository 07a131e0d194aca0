/*
 * Shows emotion GIFs in a RecyclerView and reports taps to a single registered listener. The
 * adapter keeps its own copy of the list, which setGifs replaces as a whole before refreshing
 * every row. Each view holder sizes its image from the original width-to-height ratio. It loads
 * the WebP when one is present, or else the animated GIF. A click that is not a repeat then posts
 * to the main thread, which reads the item at the holder's current adapter position.
 */
package com.galleza.soulmatch

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequest
import com.galleza.soulmatch.bean.IMEmotionContent
import com.galleza.soulmatch.bean.IMGifData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GifAdapter(list: ArrayList<IMEmotionContent>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        /**
         * This is 65 dp in pixels. getItemWidth multiplies it by w/h, so it acts as the row's
         * height basis rather than a cap on width.
         */
        private val maxGifWidth = dpToPxInt(65)
    }

    /**
     * The constructor list is copied, so later changes to the caller's list don't reach the
     * adapter until setGifs is called.
     */
    private val gifList = ArrayList<IMEmotionContent>(list)
    private var clickListener: OnGifClickListener ? = null
    fun setGifs(list: List<IMEmotionContent>){
        gifList.clear()
        // An empty list still triggers a refresh, so the old rows are removed from view.
        if (list.isNullOrEmpty()){
            notifyDataSetChanged()
            return
        }
        gifList.addAll(list)
        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(viewGroup: ViewGroup, it: Int) = createHolder(viewGroup, it)
    override fun onBindViewHolder(it: RecyclerView.ViewHolder, i: Int) = bindHolder(it as GifViewHolder, i)

    fun createHolder(viewGroup: ViewGroup, viewType: Int): GifViewHolder =
        GifViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_message_emotion, viewGroup, false))

    fun bindHolder(gifHolder: GifViewHolder, it: Int) {
        // Positions outside the current list are ignored instead of throwing.
        if(it !in gifList.indices) return
        gifList[it].apply {
            gifHolder.bind(this)
        }
    }

    override fun getItemCount(): Int = gifList.size

    fun setOnGifClickListener(callBack: OnGifClickListener) {
        clickListener = callBack
    }

    inner class GifViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val gifImage: SimpleDraweeView = itemView.findViewById(R.id.gif_img)
        fun bind(msgEmotion: IMEmotionContent) {
            // The width is changed only for a positive original width; otherwise the inflated
            // layout width stays.
            if (msgEmotion.origin.w > 0) {
                gifImage.layoutParams.width = getItemWidth(msgEmotion.origin)
            }
            gifImage.enableAccessibilityClick().apply {
                setOnClickListener(GifClickListener())
            }
            if (msgEmotion.origin.webp.isNotBlank()) {
                gifImage.loadImage(msgEmotion.origin.webp, ImageRequest.CacheChoice.DEFAULT)
            } else {
                gifImage.loadAnimatedImage(msgEmotion.origin.gif, ImageRequest.CacheChoice.DEFAULT, true)
            }
        }

        private inner class GifClickListener : View.OnClickListener {
            override fun onClick(v: View) {
                if (ImageUtil.isDoubleClick(v)) {
                    return
                }
                GlobalScope.launch(Dispatchers.Main) {
                    clickListener?.run {
                        // adapterPosition can be negative once the holder is detached, or past the
                        // end after setGifs shrinks the list, so both bounds are checked before
                        // indexing.
                        if (itemCount > adapterPosition && adapterPosition >= 0) {
                            val emotion = gifList[adapterPosition]
                            onGifClick(v, emotion)
                        }
                    }
                }.createOwnerLifecycleJob(v)
            }
        }
    }

    private fun getItemWidth(data: IMGifData): Int {
        // Integer math multiplies first, so with a 130-px base, w=200 and h=100, 130*200/100 gives
        // 260.
        return maxGifWidth * data.w / data.h
    }

    interface OnGifClickListener {
        fun onGifClick(v: View, gif: IMEmotionContent)
    }
}
