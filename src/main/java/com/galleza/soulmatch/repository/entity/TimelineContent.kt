/*
 * Timeline post content that can travel in a Parcel: optional images, an optional video, a type
 * number and text. writeToParcel writes a presence flag before each nullable part, then the image
 * count and each image, then type and text. readFromParcel reads the same sequence in the same
 * order, so the two must change together. CREATOR is the static field Android looks up to rebuild
 * instances.
 */
package com.galleza.soulmatch.repository.entity

import android.os.Parcel
import android.os.Parcelable

class TimelineContent(
    val images: List<TimelineImageContent>? = emptyList(),
    val video: TimelineVideoContent? = TimelineVideoContent(),
    val type: Int = 0,
    val text: String = ""
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // images
        if (images != null) {
            // A flag of 1 marks the images as present; the reader treats any nonzero flag as
            // present and then reads the count.
            dest.writeInt(1)
            dest.writeInt(images.size)
            // Each image writes only its url string.
            images.forEach { it.writeToParcel(dest, 0) }
        } else {
            // With a flag of 0 no count follows, and reading gives back null, not an empty list.
            dest.writeInt(0)
        }

        // video
        if (null != video) {
            // The video flag follows the image data, so readFromParcel must finish reading the
            // images before it checks this flag.
            dest.writeInt(1)
            video.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }

        // Type and text come after both optional parts.
        dest.writeInt(type)
        dest.writeString(text)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TimelineContent> = TimelineContentCreator()

        class TimelineContentCreator : Parcelable.Creator<TimelineContent> {
            override fun createFromParcel(parcel: Parcel): TimelineContent {
                return readFromParcel(parcel)
            }

            @Suppress("UNCHECKED_CAST")
            override fun newArray(size: Int): Array<TimelineContent?> {
                return newTypedArray(size)
            }

            @Suppress("UNCHECKED_CAST")
            fun newTypedArray(size: Int): Array<TimelineContent?> {
                // Builds a TimelineContent array of the given size by reflection, with every slot
                // null.
                return java.lang.reflect.Array.newInstance(TimelineContent::class.java, size) as Array<TimelineContent?>
            }

            fun readFromParcel(parcel: Parcel): TimelineContent {
                val images = if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    // The list is sized to the count read, so a count of 3 reads three image urls
                    // in turn.
                    ArrayList<TimelineImageContent>(size).apply {
                        repeat(size) {
                            add(TimelineImageContent.CREATOR.createFromParcel(parcel))
                        }
                    }
                } else {
                    null
                }

                val video = if (parcel.readInt() != 0) {
                    TimelineVideoContent.CREATOR.createFromParcel(parcel)
                } else {
                    null
                }

                // Type is read before text, in write order; text is never written as null because
                // the field is non-null.
                return TimelineContent(
                    images,
                    video,
                    parcel.readInt(),
                    parcel.readString()!!)
            }
        }
    }
}
