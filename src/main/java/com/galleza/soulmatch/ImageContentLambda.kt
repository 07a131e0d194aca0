/*
 * Produces image message content for a local path, reusing a cached upload when one exists and
 * otherwise uploading synchronously. The result pairs an upload-success flag with content holding
 * path, size and URL. On success, the URL is cached in the background so later sends of the same
 * path skip the upload.
 */
package com.galleza.soulmatch

import kotlin.Pair

import com.galleza.soulmatch.bean.IMImageContent
import com.galleza.soulmatch.bean.IMMessageContent
import com.galleza.soulmatch.networkretrofit.UploadType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class `ImageContentLambda`(private val params: MessageStrategy, private val path: String) : () -> Pair<Boolean, IMMessageContent> {
  override fun invoke(): Pair<Boolean, IMMessageContent> {
    // A cache hit returns success at once, without measuring the image or uploading.
    ImageCacheManager.repository.findImage(path)?.let { image ->
      AppLog.infoDefault(formatLogMessage("sendImage path(cached): $path, ${image.url}"))
      return true to IMMessageContent(
          image_content = IMImageContent(path, image.width, image.height, image.url),
          tips = ""
      )
    }
    val uploadRet = UploadType.IMAGE.uploadSync(path, null)
    val imageSize = getImageSize(path)
    val width = imageSize.run { first }
    val height = imageSize.run { second }
    // A null upload result counts as failure with an empty URL.
    val imageUrl = uploadRet?.run { urlOrEmpty } ?: ""
    val uploadSuccess = uploadRet?.isSuccess ?: false
    AppLog.infoDefault(formatLogMessage("sendImage path(upload): $path, success: $uploadSuccess"))
    if (uploadSuccess) {
      GlobalScope.run {
        launch(Dispatchers.IO) {
          try {
            // Cache write failures are swallowed, so the returned send result never depends on
            // them.
            ImageCacheManager.repository.saveImage(path, width, height, imageUrl)
          } catch (e: Exception) {
          }
          // Nothing is left to do on the main thread once the cache entry is written.
          this@run.launch(Dispatchers.Main) {
          }
        }
      }
    }
    return uploadSuccess to IMMessageContent(
        image_content = IMImageContent(path, width, height, imageUrl),
        tips = if (uploadSuccess) "" else "图片上传失败，请重试"
    )
  }
}
