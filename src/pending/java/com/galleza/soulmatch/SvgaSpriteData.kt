/*
 * Holds one sprite's data, built either from a JSONObject or from a decoded SpriteEntity protobuf.
 * Both constructors walk the frames in order and append each frame, so a hold frame can read the
 * layers of the frame appended just before it.
 */
package com.galleza.soulmatch

import com.opensource.svgaplayer.proto.SpriteEntity
import org.json.JSONObject

/**
 * SVGA 精灵数据：imageKey、matteKey 及帧列表
 * 首个图层为 hold 的帧沿用上一帧的图层
 */
class SvgaSpriteData {
    val imageKey: String?
    val matteKey: String?
    val frames: List<SpriteFrameData>

    constructor(obj: JSONObject) {
        // optString returns "" rather than null for a missing key, so on this path the nullable
        // keys end up empty instead of null.
        imageKey = obj.optString("imageKey")
        matteKey = obj.optString("matteKey")
        frames = ArrayList<SpriteFrameData>().apply {
            // A missing frames array leaves the list empty.
            obj.optJSONArray("frames")?.let { framesArray ->
                (0 until framesArray.length()).forEach { i ->
                    framesArray.optJSONObject(i)?.run {
                        val item = SpriteFrameData(this)
                        if (item.getLayers().isNotEmpty() && item.getLayers().first().isHold()) {
                            // The first frame appended has no predecessor, so a hold on it keeps
                            // its own layers.
                            if (size > 0) {
                                item.inheritLayers(last().getLayers())
                            }
                        }
                        add(item)
                    }
                }
            }
        }.toList()
    }

    constructor(obj: SpriteEntity) {
        imageKey = obj.imageKey
        matteKey = obj.matteKey
        // A null frames list in the protobuf yields an empty list instead of failing.
        frames = obj.frames?.let { frames ->
            var lastFrame: SpriteFrameData? = null
            val array = ArrayList<SpriteFrameData>(frames.size)
            for (frame in frames) {
                val item = SpriteFrameData(frame)
                if (item.getLayers().isNotEmpty() && item.getLayers().first().isHold()) {
                    // lastFrame is null on the first pass, so the first frame never inherits, the
                    // same as the size check on the JSON path.
                    lastFrame?.getLayers()?.apply { item.inheritLayers(this) }
                }
                lastFrame = item
                array.add(item)
            }
            array
        } ?: emptyList()
    }
}
