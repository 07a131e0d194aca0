/*
 * ObjectBox property converter that stores TimelineContent as a JSON string through JsonUtils and
 * parses it back with Gson.
 */
package com.galleza.soulmatch.repository.entity

import com.galleza.soulmatch.JsonUtils

import io.objectbox.converter.PropertyConverter

class TimelineContentConverter : PropertyConverter<TimelineContent?, String?> {
    override fun convertToEntityProperty(databaseValue: String?): TimelineContent? {
        if (databaseValue == null) return null
        // Malformed JSON gives null instead of an exception, so a bad row loads with no content.
        val temp = try {
            JsonUtils.gson.fromJson(databaseValue, TimelineContent::class.java)
        } catch (e: Exception) {
            null
        }

        return temp
    }

    /**
     * Null stays null in both directions, so an absent value is stored as a null column.
     */
    override fun convertToDatabaseValue(entityProperty: TimelineContent?): String? {
        return if (entityProperty != null) {
            JsonUtils.toJson(entityProperty)
        } else {
            null
        }
    }
}
