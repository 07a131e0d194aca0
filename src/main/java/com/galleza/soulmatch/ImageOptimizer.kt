/*
 * Shrinks a JPEG or PNG file with a native encoder, optionally swapping the result over the
 * original. optimizeInPlace writes to a sibling path and then calls optimizeFile, which checks the
 * paths. optimizeSafely turns any exception into false and logs it. optimizeImage detects the
 * format from the decoded header, runs the matching encoder and rejects output that is empty or
 * not smaller than the source.
 */
package com.galleza.soulmatch

import android.graphics.BitmapFactory
import com.galleza.imagepipeline.ImagePipelineException
import com.galleza.jpegturbo.LibJpegTurbo
import com.galleza.pngquant.LibPngQuant
import java.io.File

object ImageOptimizer {

    @JvmStatic
    fun optimizeInPlace(sourcePath: String): String {
        // The output sits beside the source, so a.jpg becomes a.jpg.temp.
        val optimizedPath = "$sourcePath.temp"
        return if (optimizeFile(sourcePath, optimizedPath)) {
            val source = File(sourcePath)
            val optimized = File(optimizedPath)
            // If the delete or the rename fails, the temporary path is returned instead of the
            // source path.
            if (source.delete() && optimized.renameTo(source)) {
                sourcePath
            } else {
                optimizedPath
            }
        } else {
            sourcePath
        }
    }

    @JvmStatic
    fun optimizeFile(sourcePath: String, optimizedPath: String): Boolean {
        if (sourcePath.isNotBlank() && optimizedPath.isNotBlank()) {
            val source = File(sourcePath)
            val optimized = File(optimizedPath)
            return optimizeSafely(source, optimized)
        }
        return false
    }

    @JvmStatic
    fun optimizeSafely(source: File, optimized: File): Boolean {
        var result = false
        // An ImagePipelineException from optimizeImage, for unsupported or unshrinkable input,
        // also leaves result false.
        runCatching {
            result = optimizeImage(source, optimized)
        }.onFailure {
            AppLog.error(it.message ?: "")
        }
        AppLog.debug("ImageOptimizer#Optimize ${source.name} result=$result")
        return result
    }

    private fun optimizeImage(source: File, optimized: File): Boolean {
        if (!source.exists() || source.length() <= 0) {
            throw ImagePipelineException("Source file ${source.name} is EMPTY.")
        }
        val mimeType = detectMimeType(source)
        val isJpeg =
            mimeType.equals("image/jpeg", true) || mimeType.equals("image/jpg", true)
        // PNG is checked only when the type is not JPEG, so at most one flag is true.
        val isPng = !isJpeg && mimeType.equals("image/png", true)
        if (!isJpeg && !isPng) {
            throw ImagePipelineException("Source file ${source.name} is either JPEG nor PNG.")
        }
        AppLog.debug("ImageOptimizer#Optimize ${source.name} start...$isJpeg, $isPng")
        // Failures inside this block are rethrown as ImagePipelineException, keeping their message
        // when there is one.
        runCatching {
            when {
                isJpeg -> LibJpegTurbo.compressJpeg(source, optimized)
                isPng -> LibPngQuant.quantizeFile(source, optimized)
            }
            if (!optimized.exists() || optimized.length() <= 0) {
                throw ImagePipelineException("Target file ${optimized.name} is EMPTY.")
            }
            AppLog.debug("ImageOptimizer#Optimize result:source=${source.length()}, optimized=${optimized.length()}")
            // Output that is not strictly smaller fails; for example, a 500-byte source with
            // 500-byte output is rejected.
            if (optimized.length() >= source.length()) {
                throw ImagePipelineException("CANNOT optimize source file  ${source.name}.")
            }
        }.onFailure { t ->
            val message =
                t.message
                    ?: "UNKNOWN exception while optimize source file ${source.name}."
            throw ImagePipelineException(message)
        }
        AppLog.debug("ImageOptimizer#Optimize ${source.name} finish.")
        return true
    }

    private fun detectMimeType(file: File): String {
        val decodeOptions = BitmapFactory.Options().apply {
            // Only the header is read, so no bitmap is allocated. An undecodable file leaves
            // outMimeType null, which is returned as an empty string.
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(file.absolutePath, decodeOptions)
        AppLog.debug("ImageOptimizer#Decode ${file.name} mime type:${decodeOptions.outMimeType}.")
        return decodeOptions.outMimeType ?: ""
    }
}
