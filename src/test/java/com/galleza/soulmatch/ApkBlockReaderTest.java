/*
 * Tests ApkBlockReader.readStrings on a minimal ZIP-shaped file written to a temporary folder.
 * signingBlock builds a block holding one ID-value pair, and writeApk places that block right
 * before a stub central directory, followed by an end-of-central-directory record that points at
 * the directory. The reader can then find the block by stepping back from the central-directory
 * offset. One test reads one present ID and one absent ID, and the other gives no block at all.
 */
package com.galleza.soulmatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The channel values are read from the APK Signing Block that sits before the ZIP central directory. */
public class ApkBlockReaderTest {
    /**
     * These IDs are only keys written into the block and looked up in it. OTHER_ID is never
     * written, so it covers the missing-entry case.
     */
    private static final int CHANNEL_ID = -1721342362;
    private static final int OTHER_ID = 1903654775;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsTheBlockEntriesByIdAndGivesEmptyForMissingOnes() throws IOException {
        byte[] value = "{\"hume_channel_id\":\"store7\"}".getBytes(StandardCharsets.UTF_8);
        File apk = writeApk(signingBlock(CHANNEL_ID, value));

        // The result follows the order of the requested IDs, and an absent ID yields an empty
        // string rather than null.
        String[] channels = ApkBlockReader.readStrings(apk, new int[]{CHANNEL_ID, OTHER_ID});

        assertArrayEquals(new String[]{"{\"hume_channel_id\":\"store7\"}", ""}, channels);
    }

    @Test
    public void anApkWithoutSigningBlockGivesNull() throws IOException {
        // With no block, the bytes before the central directory are only the 8-byte local prefix,
        // so no signing-block magic is found and the reader returns null.
        File apk = writeApk(new byte[0]);

        assertNull(ApkBlockReader.readStrings(apk, new int[]{CHANNEL_ID}));
    }

    /** Local data, then the block, then a one-byte central directory and the end record pointing at it. */
    private File writeApk(byte[] block) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{'P', 'K', 3, 4, 0, 0, 0, 0});
        out.write(block);
        // With the 72-byte test block, the central directory starts at offset 8 + 72 = 80, and the
        // end record below stores that value.
        int centralDirOffset = out.size();
        out.write(new byte[]{'P', 'K', 1, 2});
        ByteBuffer eocd = ByteBuffer.allocate(22).order(ByteOrder.LITTLE_ENDIAN);
        // The record holds the ZIP end-of-central-directory signature, disk numbers 0 and 0, one
        // entry on this disk and in total, a 4-byte directory, its offset, and no comment. That
        // makes it exactly the file's last 22 bytes.
        eocd.putInt(0x06054b50).putShort((short) 0).putShort((short) 0).putShort((short) 1).putShort((short) 1)
                .putInt(4).putInt(centralDirOffset).putShort((short) 0);
        out.write(eocd.array());
        File file = folder.newFile("app.apk");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(out.toByteArray());
        }
        return file;
    }

    private static byte[] signingBlock(int id, byte[] value) {
        int pairLength = 4 + value.length;
        // The size counts everything after the leading size field. For the 28-byte channel value,
        // pairLength is 32, size is 8 + 32 + 8 + 16 = 64, and the whole block is 72 bytes.
        long size = 8 + pairLength + 8 + 16; // pairs + size field + magic
        ByteBuffer b = ByteBuffer.allocate((int) (8 + size)).order(ByteOrder.LITTLE_ENDIAN);
        b.putLong(size);
        b.putLong(pairLength).putInt(id).put(value);
        // This repeated size, just before the 16-byte magic, lets a reader find the block start at
        // the central-directory offset minus size minus 8.
        b.putLong(size);
        b.put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        return b.array();
    }
}
