/*
 * Gson adapter that keeps a list of strings as JSON text. Reading turns each element of a JSON
 * array into a string with toJsonString. Writing converts the whole list with toJsonString and
 * emits the result raw.
 */
package com.galleza.soulmatch.util

import com.galleza.soulmatch.toJsonString
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.quavatro.ingkee.base.utils.ProguardKeep
import java.io.IOException

class RawJsonListAdapter : TypeAdapter<List<String>>(), ProguardKeep {

    @Throws(IOException::class)
    override fun write(out: JsonWriter?, value: List<String>?) {
        out?.jsonValue(value.toJsonString())
    }

    override fun read(reader: JsonReader?): List<String> {
        // asJsonArray throws when the parsed value is not a JSON array.
        return JsonParser().parse(reader).asJsonArray
                .map {
                    it.toJsonString()
                }
    }
}
