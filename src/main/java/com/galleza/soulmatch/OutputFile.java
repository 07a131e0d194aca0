package com.galleza.soulmatch;

import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 *可写输出文件的接口
 */
public interface OutputFile {
    /**
     * 将数据写入输出文件
     *
     * @param b 缓冲区
     * @param off 缓冲区的起始偏移
     * @param len 要写入的字节数
     */
    void write(byte[] b, int off, int len) throws IOException;
    /**
     * 强制将缓冲的字节写入到文件中。
     */
    void flush() throws IOException;
    /**
     * 定位文件中的新偏移量
     *
     * @param offset 进入文件的绝对偏移量
     */
    void seek(long offset) throws IOException;
    /**
     * 调整文件大小。
     */
    void truncate(long size) throws IOException;
    /**
     * 完成写入文件。
     */
    void close() throws IOException;

    /**
     * 通过 uri 打开可写的 {@link OutputFile}。
     */
    interface UriOpener {

        /**
         * 返回是否可用。
         */
        boolean isAvailable();

        /**
         * Opening failures surface as FileNotFoundException, the only checked exception declared.
         */
        OutputFile open(Context context, Uri uri, int flags) throws FileNotFoundException;
    }
}
