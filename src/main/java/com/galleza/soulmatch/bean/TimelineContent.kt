/*
 * Describes a timeline post's images, video, type and text. writeToParcel and readFromParcel share
 * one layout: each nullable field is preceded by a 1/0 presence flag, and the image list also by
 * its count. toEntity copies the same fields into the repository entity type, converting each
 * image and the video through their own toEntity.
 */
package com.galleza.soulmatch.bean

import android.os.Parcel
import android.os.Parcelable
import com.quavatro.ingkee.base.utils.ProguardKeep

data class TimelineContent(
    val images: List<TimelineImageContent>? = emptyList(),
    val video: TimelineVideoContent? = TimelineVideoContent(),
    val type: Int,
    val text: String) : ProguardKeep, Parcelable {

    companion object CREATOR : Parcelable.Creator<TimelineContent> {
        override fun createFromParcel(parcel: Parcel): TimelineContent {
            return parcel.readFromParcel()
        }

        override fun newArray(size: Int): Array<TimelineContent?> {
            return arrayOfNulls(size)
        }

        private fun Parcel.readFromParcel(): TimelineContent {
            return TimelineContent(
                if (readInt() != 0) {
                    mutableListOf<TimelineImageContent>().apply {
                        // Uses the count that writeToParcel wrote. An empty list is written as
                        // flag 1 and size 0, so it comes back as an empty list, not null.
                        var size = readInt()
                        while (size != 0) {
                            // Inside apply, this is the list, so the parcel must be named
                            // explicitly.
                            add(TimelineImageContent.CREATOR.createFromParcel(this@readFromParcel))
                            size--
                        }
                    }
                } else null,

                if (readInt() != 0) TimelineVideoContent.CREATOR.createFromParcel(this) else null,
                readInt(),
                readString()
            )
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // nullable fields are preceded by a 1/0 presence flag
        images?.let { images ->
            dest.writeInt(1)
            // The size goes before the elements so the reader knows how many images to read.
            dest.writeInt(images.size)
            images.forEach { content -> content.writeToParcel(dest, 0) }
        } ?: dest.writeInt(0)

        video?.let { video ->
            dest.writeInt(1)
            video.writeToParcel(dest, 0)
        } ?: dest.writeInt(0)

        dest.writeInt(type)
        dest.writeString(text)
    }

    /**
     * Null images or a null video stay null in the entity.
     */
    fun toEntity(): com.galleza.soulmatch.repository.entity.TimelineContent {
        return com.galleza.soulmatch.repository.entity.TimelineContent(
            images?.map { it.toEntity() },
            video?.toEntity(),
            type,
            text
        )
    }

}
