package com.galleza.soulmatch;

import com.sdk.base.framework.e.c;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/**
 * Subclasses supply readChunk; with the base version copyHeader returns at the first read having
 * written nothing.
 */
public abstract class ChunkDecoder {

    /**
     * Decodes the stream line by line, each line of 72 bytes in 4-byte chunks,
     * until {@link #readChunk} signals that the input is exhausted.
     * @param stream The stream the encoded data is read from.
     * @param output The stream the decoded data is written to.
     * @throws IOException Thrown if an I/O error occurs.
     */
    public final void copyHeader(InputStream stream, OutputStream output) throws IOException {

        // Wrapping lets readChunk push bytes back onto the stream to look ahead.
        PushbackInputStream pushback = new PushbackInputStream(stream);

        // Apart from an IOException, only the exhaustion exception from readChunk ends this loop.
        while (true) {
            // prevChunk counts bytes read in the current line and restarts at 0 for each line.
            for (int prevChunk = 0;;) {

                try {
                    // Stepping by 4 from 0, at 68 the next chunk ends the line, so a line is 18
                    // reads of 4 bytes.
                    if (prevChunk + 4 < 72) {
                        // Read a 4-byte chunk.
                        readChunk(pushback, output, 4);
                        prevChunk += 4;
                    } else if (prevChunk + 4 == 72) {
                        // Read the last 4 bytes of
                        // this line.
                        readChunk(pushback, output, 4);
                        break;
                    } else {
                        // This should never happen.
                        // Read the rest of this line.
                        readChunk(pushback, output, 72 - prevChunk);
                        break;
                    }
                } catch (c exhausted) {
                    // Stop parsing and exit.
                    return;
                }
            }
        }
    }

    /**
     * Decodes one fixed-length chunk from an input stream.
     * It raises an exception to signal that the input is exhausted; this default always does.
     * @param in The stream the encoded data should be read from.
     * @param out The stream the decoded data should be written to.
     * @param bytes The number of bytes that should be read.
     * @throws IOException Thrown if an I/O error occurs.
     */
    protected void readChunk(PushbackInputStream in, OutputStream out, int bytes) throws IOException {
        throw new c();
    }

}
