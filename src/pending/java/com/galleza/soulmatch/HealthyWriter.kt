/*
 * Writes an IdFlags record: its kind as a 4-byte int, its ID, its flags as a 4-byte int, then its
 * other ID, with both IDs at the owner DumpWriter's width.
 */
package com.galleza.soulmatch

import okio.BufferedSink

internal class HealthyWriter(
        private val owner: DumpWriter,
        private val record: DumpRecord
) : (BufferedSink) -> Unit {
    override fun invoke(sink: BufferedSink) {
        sink.writeInt((record as DumpRecord.IdFlags).getKind())
        DumpWriter.writeId(owner, sink, (record as DumpRecord.IdFlags).getId())
        sink.writeInt((record as DumpRecord.IdFlags).getFlags())
        DumpWriter.writeId(owner, sink, (record as DumpRecord.IdFlags).getOther())
    }
}
