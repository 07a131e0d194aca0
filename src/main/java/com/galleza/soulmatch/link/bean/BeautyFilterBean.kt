/*
 * Describes one filter: its id, name, image URL, bundle name and strength values.
 */
package com.galleza.soulmatch.link.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * The default strength is read-only, but value is a var and can change; img_url and default_value
 * come from snake_case JSON keys.
 */
data class BeautyFilterBean(val id: Int,
                            val name: String,
                            @SerializedName("img_url")
                            val imageUrl: String,
                            val bundleName: String,
                            @SerializedName("default_value")
                            val default: Float,
                            var value: Float
) : ProguardKeep
