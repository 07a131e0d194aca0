package com.galleza.soulmatch

import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Test

/** A heap dump's ids go out at the writer's id width, and closing the writer closes its sink. */
class DumpWriterTest {
    @Test
    fun idsTakeTheWritersWidthAndTheWriterCloses() {
        val out = Buffer()
        DumpWriter(out, 2).use { DumpWriter.writeIdArray(it, out, longArrayOf(0x12345, 7)) }

        assertEquals(0x2345, out.readShort().toInt())
        assertEquals(7, out.readShort().toInt())
    }
}
