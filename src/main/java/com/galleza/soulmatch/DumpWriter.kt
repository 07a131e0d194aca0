/*
 * Writes records to an okio sink, with IDs written at a fixed width of 1, 2, 4 or 8 bytes chosen
 * at construction. Closing first flushes any bytes held in the in-memory buffer behind a header,
 * then closes the sink. The companion functions let record writers elsewhere in the package write
 * single IDs or ID arrays at the writer's width.
 */
package com.galleza.soulmatch

import java.io.Closeable

import okio.Buffer
import okio.BufferedSink

class DumpWriter(
        private val sink: BufferedSink,
        private val idLength: Int
) : Closeable {
    private val buffer = Buffer()

    /**
     * Flushing must come before closing the sink, or bytes still held in the buffer would never be
     * written.
     */
    override fun close() {
        writeBuffer(sink)
        sink.close()
    }

    private fun writeIds(sink: BufferedSink, ids: LongArray) {
        for (id in ids) {
            writeIdValue(sink, id)
        }
    }

    // Writes pending buffered data behind a tag-12 header, followed by an empty tag-44 header.
    private fun writeBuffer(sink: BufferedSink) {
        // An empty buffer writes nothing, not even the trailing tag-44 header.
        if (buffer.size > 0) {
            writeHeader(sink, 12, buffer.size)
            sink.writeAll(buffer)
            writeHeader(sink, 44, 0L)
        }
    }

    /**
     * Each header is 9 bytes: the tag byte, a zero int, then the length cut to an int.
     */
    private fun writeHeader(sink: BufferedSink, type: Int, length: Long) {
        sink.writeByte(type)
        sink.writeInt(0)
        sink.writeInt(length.toInt())
    }

    private fun writeIdValue(sink: BufferedSink,
                             id: Long) {
        // Narrow widths keep only the low bytes, so id 0x1FF with idLength 1 writes 0xFF.
        when (idLength) {
            1 -> sink.writeByte(id.toInt())
            2 -> sink.writeShort(id.toInt())
            4 -> sink.writeInt(id.toInt())
            8 -> sink.writeLong(id)
            else -> throw IllegalArgumentException("ID Length must be 1, 2, 4, or 8")
        }
    }

    companion object {
        @JvmStatic
        fun writeId(os: DumpWriter,
                    sink: BufferedSink,
                    id: Long) {
            os.writeIdValue(sink, id)
        }

        @JvmStatic
        fun writeIdArray(os: DumpWriter,
                         sink: BufferedSink,
                         ids: LongArray) {
            os.writeIds(sink, ids)
        }
    }
}
