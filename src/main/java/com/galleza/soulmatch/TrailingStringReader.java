/*
 * Reads a UTF-8 string stored at the end of a file by walking backwards from the trailer: first
 * the marker, then a two-byte length, then the data. It returns "" when the marker or a positive
 * length is missing, and null when any read fails.
 */
package com.galleza.soulmatch;

import java.io.DataInput;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 读取追加在文件尾部的 UTF-8 字符串。
 *
 * 文件尾部格式: [data][data length:short 小端序][magic 8 字节]
 */
public class TrailingStringReader {

    /**
     * Must fill the file's last eight bytes; matchesMagic compares it element by element.
     */
    static final byte[] MAGIC = new byte[]{108, 116, 108, 111, 118, 101, 122, 104};

    private static short readShortLE(DataInput in) throws IOException {
        byte[] bytes = new byte[2];
        in.readFully(bytes);
        // Little-endian, so bytes 0x05 0x00 give 5; values above 32767 come back negative.
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getShort(0);
    }

    private static boolean matchesMagic(byte[] bytes) {
        if (bytes.length != MAGIC.length) {
            return false;
        }

        for (int i = 0; i < MAGIC.length; i++) {
            if (bytes[i] != MAGIC[i]) {
                return false;
            }
        }

        return true;
    }

    public static String readTrailingString(final File file) {
        RandomAccessFile f = null;
        String dataString = null;

        try {
            short dataLength;
            byte[] data;
            f = new RandomAccessFile(file, "r");
            long len = f.length();
            byte[] magic = new byte[MAGIC.length];
            // A file shorter than eight bytes gives a negative offset, which seek rejects with an
            // IOException, so the method returns null.
            f.seek(len - magic.length);
            f.readFully(magic);
            if (!matchesMagic(magic)) {
                return "";
            }

            // Reading the marker left the pointer at the end of the file, so step back past the
            // marker and the two length bytes; for a 100-byte file with length 5, the length sits
            // at 90-91 and the data at 85-89.
            f.seek(f.getFilePointer() - magic.length - 2);
            dataLength = readShortLE(f);
            // The length is signed, so zero and any value read as negative both count as no data.
            if (dataLength <= 0) {
                return "";
            }

            // 数据位于长度字段之前
            f.seek(f.getFilePointer() - 2 - dataLength);
            data = new byte[dataLength];
            f.readFully(data);
            dataString = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (f != null) {
                try {
                    f.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return dataString;
    }

}
