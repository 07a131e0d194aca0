/*
 * Writes an IdText record as its ID at the owner DumpWriter's width, followed by the text's UTF-8
 * bytes with no length prefix or terminator.
 */
package com.galleza.soulmatch

import okio.BufferedSink

internal class IdUtf8Writer(
        private val owner: DumpWriter,
        private val record: DumpRecord
) : (BufferedSink) -> Unit {
    override fun invoke(sink: BufferedSink) {
        DumpWriter.writeId(owner, sink, (record as DumpRecord.IdText).getId())
        sink.writeUtf8((record as DumpRecord.IdText).getText())
    }
}
