package com.galleza.soulmatch;

import com.bytedance.hume.readapk.e;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;

/**
 * Finds the APK Signing Block of an APK (the block before the ZIP central directory, ending in the
 * magic "APK Sig Block 42") and splits it into its id-value entries.
 */
final class BlockParser {
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"
    private static final int FOOTER_SIZE = 24;

    private BlockParser() {
    }

    /**
     * Returns the whole signing block (little-endian, position 0) and its offset in the file.
     *
     * @throws e when the file has no ZIP end record or no signing block
     */
    static Pair<ByteBuffer, Long> findBlock(FileChannel channel) throws IOException, e {
        long centralDirOffset = findCentralDirectoryOffset(channel);
        if (centralDirOffset < FOOTER_SIZE + 8) {
            throw new e("APK too small for an APK Signing Block");
        }
        ByteBuffer footer = read(channel, centralDirOffset - FOOTER_SIZE, FOOTER_SIZE);
        if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
            throw new e("No APK Signing Block before the central directory");
        }
        long sizeInFooter = footer.getLong(0);
        if (sizeInFooter < FOOTER_SIZE || sizeInFooter > Integer.MAX_VALUE - 8) {
            throw new e("APK Signing Block size out of range: " + sizeInFooter);
        }
        int totalSize = (int) (sizeInFooter + 8);
        long blockOffset = centralDirOffset - totalSize;
        if (blockOffset < 0) {
            throw new e("APK Signing Block offset out of range: " + blockOffset);
        }
        ByteBuffer block = read(channel, blockOffset, totalSize);
        if (block.getLong(0) != sizeInFooter) {
            throw new e("APK Signing Block sizes in header and footer differ");
        }
        return new Pair<>(block, blockOffset);
    }

    /**
     * Splits the block into its entries, each a buffer over the value bytes (the 4-byte id left
     * out), keyed by id. A later entry with the same id replaces an earlier one.
     */
    static Map<Integer, ByteBuffer> parseBlocks(ByteBuffer block) throws e {
        Map<Integer, ByteBuffer> entries = new LinkedHashMap<>();
        int end = block.capacity() - FOOTER_SIZE;
        int position = 8;
        while (position < end) {
            if (end - position < 8) {
                throw new e("Truncated entry in the APK Signing Block");
            }
            long length = block.getLong(position);
            position += 8;
            if (length < 4 || length > end - position) {
                throw new e("Entry length out of range: " + length);
            }
            int id = block.getInt(position);
            ByteBuffer value = block.duplicate();
            value.position(position + 4);
            value.limit(position + (int) length);
            entries.put(id, value.slice().order(ByteOrder.LITTLE_ENDIAN));
            position += (int) length;
        }
        return entries;
    }

    private static long findCentralDirectoryOffset(FileChannel channel) throws IOException, e {
        long fileSize = channel.size();
        if (fileSize < EOCD_MIN_SIZE) {
            throw new e("File too small for a ZIP end record");
        }
        int searchSize = (int) Math.min(fileSize, EOCD_MIN_SIZE + 0xFFFF);
        ByteBuffer tail = read(channel, fileSize - searchSize, searchSize);
        for (int i = searchSize - EOCD_MIN_SIZE; i >= 0; i--) {
            if (tail.getInt(i) == EOCD_SIGNATURE) {
                int commentLength = tail.getShort(i + 20) & 0xFFFF;
                if (i + EOCD_MIN_SIZE + commentLength == searchSize) {
                    return tail.getInt(i + 16) & 0xFFFFFFFFL;
                }
            }
        }
        throw new e("No ZIP end record");
    }

    private static ByteBuffer read(FileChannel channel, long offset, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            if (channel.read(buffer, offset + buffer.position()) < 0) {
                throw new IOException("Unexpected end of file");
            }
        }
        buffer.flip();
        return buffer;
    }
}
