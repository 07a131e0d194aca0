/*
 * Writes an IdList record: its version, its kind and its ID count as 4-byte ints, then each ID at
 * the owner DumpWriter's width.
 */
package com.galleza.soulmatch

import okio.BufferedSink

internal class ArrayWriter(
        private val owner: DumpWriter,
        private val record: DumpRecord
) : (BufferedSink) -> Unit {
    override fun invoke(sink: BufferedSink) {
        sink.writeInt((record as DumpRecord.IdList).getVersion())
        sink.writeInt((record as DumpRecord.IdList).getKind())
        sink.writeInt((record as DumpRecord.IdList).getIds().size)
        DumpWriter.writeIdArray(owner, sink, (record as DumpRecord.IdList).getIds())
    }
}
