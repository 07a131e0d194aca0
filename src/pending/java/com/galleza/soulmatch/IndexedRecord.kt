/*
 * Sealed set of index entries for kshark records, each keeping its position plus the ids and sizes
 * of its kind: instances, objects, object arrays and primitive arrays.
 */
package com.galleza.soulmatch

import kshark.PrimitiveType

sealed class IndexedRecord {

    abstract fun position(): Long

    class InstanceRecord constructor(
        private val recordPosition: Long,
        private val superId: Long,
        private val instanceBytes: Int
    ) : IndexedRecord() {

        fun superclassId() = superId

        fun instanceSize() = instanceBytes

        override fun position() = recordPosition
    }

    class ObjectRecord constructor(
        private val recordPosition: Long,
        private val classIdValue: Long
    ) : IndexedRecord() {

        fun classId() = classIdValue

        override fun position() = recordPosition
    }

    class ArrayRecord constructor(
        private val recordPosition: Long,
        private val arrayClassIdValue: Long,
        private val sizeValue: Int
    ) : IndexedRecord() {

        fun arrayClassId() = arrayClassIdValue

        fun size() = sizeValue

        override fun position() = recordPosition
    }

    class PrimitiveArrayRecord constructor(
        private val recordPosition: Long,
        primitiveType: PrimitiveType,
        private val sizeValue: Int
    ) : IndexedRecord() {

        /**
         * The type is stored as its ordinal in a Byte and mapped back through
         * PrimitiveType.values(). This relies on the enum's declaration order being the same when
         * the value is stored and when it is read.
         */
        private val typeOrdinal = primitiveType.ordinal.toByte()

        fun size() = sizeValue

        fun primitiveType(): PrimitiveType = PrimitiveType.values()[typeOrdinal.toInt()]

        override fun position() = recordPosition
    }
}
