package com.galleza.soulmatch

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.galleza.soulmatch.bean.VoiceCardBean

/**
 * 语音卡片的ViewHolder的基类
 */
abstract class BaseVoiceCardHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * 绑定数据到item
     *
     * @param voiceCard 语音卡片数据
     */
    abstract fun bind(voiceCard: VoiceCardBean?)
}
