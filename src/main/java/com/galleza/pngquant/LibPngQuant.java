/*
 * Checks an input PNG file and deletes any existing output file, then passes both absolute paths
 * to a native quantizer loaded when the class initializes. It returns the native result and logs
 * input size, output size and elapsed milliseconds only when that result is true.
 */
package com.galleza.pngquant;

import android.util.Log;

import java.io.File;
import java.util.Objects;

/**
 * @des PNG压缩工具类
 */
public class LibPngQuant {
	static {
		System.loadLibrary("i506bb");
	}

	/**
	 * 图片量化压缩
	 *
	 * @param src 输入图像
	 * @param des 输出图像
	 * @return 执行结果
	 */
	public static boolean quantizeFile(File src, File des) {
		// A missing or empty source throws IllegalArgumentException before any native call; a null
		// source or destination throws NullPointerException instead.
		if (Objects.requireNonNull(src, "input file can not be Null.").exists()
				&& src.length() > 0) {
			Objects.requireNonNull(des, "output file can not be NULL.");
			if (des.exists()) {
				des.delete();
			}
		} else {
			throw new IllegalArgumentException("input file is not exists or length <= 0.");
		}

		String inputPath = src.getAbsolutePath();
		String outputPath = des.getAbsolutePath();
		long start = System.currentTimeMillis();
		boolean ret = nativePngQuantFile(inputPath, outputPath);
		if (ret) {
			long end = System.currentTimeMillis();
			Log.d("LibPngQuant", "input=" + src.length() + ", output=" + des.length() + ", time=" + (end - start));
		}
		return ret;
	}

	/**
	 * 图像量化
	 * @param src 原图地址
	 * @param des 量化后结果
	 * @return 是否成功
	 */
	private static native boolean nativePngQuantFile(String src, String des);
}
