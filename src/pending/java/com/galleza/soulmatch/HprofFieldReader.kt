/*
 * Reads instance field values out of a record's byte array one field at a time. It uses a single
 * cursor that advances by each field's byte width. readField must be called once per field, in the
 * record's field order, because the position is shared and never reset. Object ids, booleans, ints
 * and longs come back as FieldState values. Chars, floats, doubles, bytes and shorts are skipped
 * and give null. For example, with idSize 4, the fields object, int, long consume 4 + 4 + 8 = 16
 * bytes.
 */
package com.galleza.soulmatch

import kshark.PrimitiveType

class HprofFieldReader(private val record: HprofRecord, private val idSize : Int) {

    /**
     * The byte offset of the next unread field within record.bytes().
     */
    private var position = 0

    companion object {
        /**
         * The hprof type codes from kshark, used as readField's match keys.
         */
        private val booleanType = PrimitiveType.BOOLEAN.hprofType
        private val charType = PrimitiveType.CHAR.hprofType
        private val floatType = PrimitiveType.FLOAT.hprofType
        private val doubleType = PrimitiveType.DOUBLE.hprofType
        private val byteType = PrimitiveType.BYTE.hprofType
        private val shortType = PrimitiveType.SHORT.hprofType
        private val intType = PrimitiveType.INT.hprofType
        private val longType = PrimitiveType.LONG.hprofType
    }

    /**
     * Every branch moves the position by the field's size, even when it returns null, so later
     * fields stay aligned. An unknown type code throws IllegalStateException.
     */
    fun readField(field: HprofField) : FieldState? = when (field.type()) {
        // 2 Means it's an object type, so we read this as an id.
        2 -> FieldState.IdState(
            readId()
        )
        booleanType -> FieldState.BoolState(
            readBoolean()
        )
        // Chars and shorts are 2 bytes each.
        charType -> {
            skipChar()
            null
        }
        // Floats use the 4-byte int width and doubles use the 8-byte long width.
        floatType -> {
            skipInt()
            null
        }
        doubleType -> {
            skipLong()
            null
        }
        byteType -> {
            skipByte()
            null
        }
        shortType -> {
            skipShort()
            null
        }
        intType -> FieldState.IntState(
            readInt()
        )
        longType -> FieldState.LongState(
            readLong()
        )
        else -> throw IllegalStateException("Unknown type ${field.type()}")
    }

    private fun readId(): Long {
        // Ids are 4 or 8 bytes wide, as set by idSize. Any other idSize throws.
        return when (idSize) {
            4 -> readInt().toLong()
            8 -> readLong()
            else -> throw IllegalArgumentException("ID Length must be 1, 2, 4, or 8")
        }
    }


    // boolean = 1 byte, non-zero = true
    private fun readBoolean(): Boolean {
        return record.bytes()[position++] != 0.toByte()
    }

    private fun skipByte() {
        position += 1
    }

    // int = 4 bytes
    private fun readInt(): Int {
        val value = ByteReader.readInt(record.bytes(), position)
        position += 4
        return value
    }

    private fun skipShort() {
        position += 2
    }

    // long = 8 bytes
    private fun readLong(): Long {
        val value = ByteReader.readLong(record.bytes(), position)
        position += 8
        return value
    }

    private fun skipInt() {
        position += 4
    }

    private fun skipLong() {
        position += 8
    }

    private fun skipChar() {
        position += 2
    }
}
