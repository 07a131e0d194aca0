/*
 * Groups two reader callbacks that read a chunk result or a long from a cancelScroll source.
 */
package com.galleza.soulmatch;

import java.io.IOException;

public interface didChildRangeChange {

    interface ChunkReader {
        calculateTimeForDeceleration.ChunkResult readChunk(cancelScroll source) throws IOException;
    }

    interface LongReader {
        long readLong(cancelScroll source) throws IOException;
    }
}
