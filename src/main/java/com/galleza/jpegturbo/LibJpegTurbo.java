package com.galleza.jpegturbo;

import java.io.File;
import java.util.Objects;

/**
 * @des JpegTurbo 压缩工具类
 */
public class LibJpegTurbo {
    static {
        // Loaded once at class initialisation, so a missing native library fails the first use of
        // this class rather than each call.
        System.loadLibrary("g70912");
    }

    /**
     * jpegTurbo图片地址入口
     *
     * @param src 原图地址
     * @param des 结果输出地址
     * @return 是否成功
     */
    public static boolean compressJpeg(File src, File des) {
        // A null src throws NullPointerException; a missing or empty src throws
        // IllegalArgumentException, before des is looked at.
        if (Objects.requireNonNull(src, "input file can not be Null.").exists()
                && src.length() > 0) {
            Objects.requireNonNull(des, "output file can not be NULL.");
            if (des.exists()) {
                // Any old output is removed first; the result of the delete is ignored.
                des.delete();
            }
        } else {
            throw new IllegalArgumentException("input file is not exists or length <= 0.");
        }

        return nativeJpegTurboFile(src.getAbsolutePath(), des.getAbsolutePath());
    }

    /**
     * jpeg 转换
     *
     * @param src 原图像
     * @param des 目标图像
     * @return 成功与否
     */
    private static native boolean nativeJpegTurboFile(String src, String des);
}
