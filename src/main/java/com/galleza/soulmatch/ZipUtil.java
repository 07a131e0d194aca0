package com.galleza.soulmatch;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import java.util.zip.ZipException;

public final class ZipUtil {
    /**
     * Location of the central directory, read from the end of central directory record.
     */
    static class EocdRecord {
        /**
         * Size of central directory.
         */
        long size;

        /**
         * Offset of central directory in file.
         */
        long offset;
    }

    ZipUtil() {
    }

    /**
     * Computes the CRC32 of the central directory of the given zip file.
     */
    public static long computeCrc(File file) throws IOException {
        RandomAccessFile rf = new RandomAccessFile(file, "r");
        try {
            EocdRecord eocd = findEocd(rf);
            // rf is closed in finally even when no EOCD is found.
            return crcOfEntries(rf, eocd);
        } finally {
            rf.close();
        }
    }

    /**
     * Finds the EOCD for the file provided.
     */
    static EocdRecord findEocd(RandomAccessFile rf) throws IOException, ZipException {
        long fileLength = rf.length();

        // EOCD can be no less than 22 bytes.
        long scanOffset = fileLength - 22;
        if (scanOffset < 0) {
            throw new ZipException("File too short to be a zip file: " + fileLength);
        }

        // There is a max "archive comment" size that we need to consider, so calculate when
        // we want to give up trying.
        long stopOffset = scanOffset - 65536L;
        if (stopOffset < 0) {
            // Small files are scanned down to offset 0.
            stopOffset = 0;
        }

        // Search backwards through the file looking for the EOCD signature.
        int endSigAsInt = Integer.reverseBytes(0x06054b50);
        // The first check is at length - 22; the scan then moves back one byte at a time. Example:
        // a 100-byte file checks 78 down to 0.
        do {
            rf.seek(scanOffset);
            if (rf.readInt() == endSigAsInt) {
                rf.skipBytes(2);  // numDisks
                rf.skipBytes(2);  // diskWithCentralDir
                rf.skipBytes(2);  // numEntries
                rf.skipBytes(2);  // totalNumEntries

                EocdRecord eocdRecord = new EocdRecord();
                // Little-endian unsigned 32-bit values; the mask keeps values of 2^31 and above
                // positive.
                eocdRecord.size = Integer.reverseBytes(rf.readInt()) & 0xFFFFFFFFL;
                eocdRecord.offset = Integer.reverseBytes(rf.readInt()) & 0xFFFFFFFFL;
                return eocdRecord;
            }
        } while (--scanOffset >= stopOffset);

        throw new ZipException("End Of Central Directory signature not found");
    }

    /**
     * Computes the CRC32 of the central directory described by the given record.
     */
    static long crcOfEntries(RandomAccessFile rf, EocdRecord eocd) throws IOException {
        CRC32 crc = new CRC32();
        // Exactly size bytes are read from offset. A size of 0 reads nothing and returns the CRC
        // of no bytes. Reaching EOF (-1) stops early with the CRC of what was read.
        long numBytesToRead = eocd.size;
        rf.seek(eocd.offset);
        // Reads at most 16384 bytes at a time. Example: size 40000 reads 16384, 16384, then 7232.
        int toRead = (int) Math.min(16384L, numBytesToRead);
        byte[] buffer = new byte[16384];
        int numRead = rf.read(buffer, 0, toRead);
        while (numRead != -1) {
            crc.update(buffer, 0, numRead);
            numBytesToRead -= numRead;
            if (numBytesToRead == 0) {
                break;
            }
            toRead = (int) Math.min(16384L, numBytesToRead);
            numRead = rf.read(buffer, 0, toRead);
        }
        return crc.getValue();
    }

}
