/*
 * Named action whose param holds raw JSON text, read and written through RawJsonAdapter.
 */
package com.galleza.soulmatch.util

import com.google.gson.annotations.JsonAdapter
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ActionBean(val name: String, @JsonAdapter(RawJsonAdapter::class) val param: String) : ProguardKeep
