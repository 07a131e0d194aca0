/*
 * Pulls id-keyed blocks out of an APK file. mapSections opens the file read-only, has BlockParser
 * locate the block area through the file channel and split it into a map from id to buffer, then
 * closes both handles. readSections copies the requested buffers into standalone arrays in the
 * order of the ids, and readStrings decodes those as UTF-8. Either caught exception type, raised
 * while locating or parsing, makes mapSections return null, and both readers pass that on as null.
 */
package com.galleza.soulmatch;

import com.bytedance.hume.readapk.e;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

public final class ApkBlockReader {

    /**
     * Reads the blocks with the given ids from the file.
     *
     * @param apk      the file to read from
     * @param sections ids of the blocks to read
     * @return contents of the blocks in the order of the ids (null for missing ones),
     * or null if the blocks could not be read or no ids were given
     */
    public static byte[][] readSections(File apk, int[] sections) {
        Map<Integer, ByteBuffer> sectionData = mapSections(apk);
        // The file is parsed before the ids are checked, so an empty id array still costs a full
        // read and then yields null.
        if (sectionData != null && sections.length > 0) {
            byte[][] datas = new byte[sections.length][];
            for (int i = 0; i < sections.length; i++) {
                final ByteBuffer entry = sectionData.get(sections[i]);
                byte[] bytes = null;
                if (entry != null) {
                    bytes = copyBytes(entry);
                }
                datas[i] = bytes;
            }
            return datas;
        }
        return null;
    }

    /**
     * Copies from the backing array, so the buffer must be array-backed. With arrayOffset 4,
     * position 2 and limit 10 it copies indices 6 to 13. The buffer's own position is not moved.
     */
    private static byte[] copyBytes(ByteBuffer bf) {
        byte[] data = bf.array();
        final int offset = bf.arrayOffset();
        return Arrays.copyOfRange(data, offset + bf.position(), offset + bf.limit());
    }

    private static Map<Integer, ByteBuffer> mapSections(File apk) {
        Map<Integer, ByteBuffer> sectionData = null;
        RandomAccessFile raf = null;
        FileChannel channel = null;
        try {
            raf = new RandomAccessFile(apk, "r");
            channel = raf.getChannel();
            sectionData = BlockParser.parseBlocks((ByteBuffer) BlockParser.findBlock(channel).getFirst());
        } catch (IOException ignored) {
        } catch (e ignored) {
        } finally {
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException ignored) {
                }
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ignored) {
                }
            }
        }
        return sectionData;
    }

    public static String[] readStrings(File apk, int[] sections) {
        byte[][] datas = readSections(apk, sections);
        if (datas == null) {
            return null;
        }
        String[] result = new String[sections.length];
        try {
            for (int i = 0; i < sections.length; i++) {
                byte[] data = datas[i];
                if (data != null) {
                    result[i] = new String(datas[i], "UTF-8");
                } else {
                    // A missing block reads as "", so callers cannot tell it apart from an empty
                    // one.
                    result[i] = "";
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
