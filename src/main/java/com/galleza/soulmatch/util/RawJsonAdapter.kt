/*
 * Gson adapter that maps any JSON value to and from its raw JSON text.
 */
package com.galleza.soulmatch.util

import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.quavatro.ingkee.base.utils.ProguardKeep
import java.io.IOException

class RawJsonAdapter : TypeAdapter<String>(), ProguardKeep {
    @Throws(IOException::class)
    override fun write(out: JsonWriter?, value: String?) {
        out?.jsonValue(value)
    }

    override fun read(reader: JsonReader?): String {
        // The whole subtree is parsed and reserialized, so an object {"a":1} is read as the string
        // {"a":1}.
        return JsonParser().parse(reader).toString()
    }
}
