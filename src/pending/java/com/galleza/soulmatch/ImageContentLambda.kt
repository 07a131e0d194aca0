package com.galleza.soulmatch

import com.galleza.soulmatch.bean.IMImageContent
import com.galleza.soulmatch.bean.IMMessageContent
import com.galleza.soulmatch.networkretrofit.UploadType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class `ImageContentLambda`(private val params: MessageStrategy, private val path: String) : () -> Pair<Boolean, IMMessageContent> {
  override fun invoke(): Pair<Boolean, IMMessageContent> {
    // A cached upload for this path skips the network and always reports success.
    UserImageCacheStore.instance.getRepository().findImage(path)?.let { image ->
      formatLogMessage("sendImage path(cached): $path, ${image.url}").writeLog()
      return true to IMMessageContent(
          image = IMImageContent(path, image.width, image.height, image.url),
          errorMsg = ""
      )
    }
    // Blocking upload; a null result counts as failure with an empty URL.
    val uploadRet = UploadType.IMAGE.uploadSync(path, null)
    val imageSize = getImageSize(path)
    val width = imageSize.run { first }
    val height = imageSize.run { second }
    val imageUrl = uploadRet?.run { urlOrEmpty } ?: ""
    val uploadSuccess = uploadRet?.isSuccess() ?: false
    formatLogMessage("sendImage path(upload): $path, success: $uploadSuccess").writeLog()
    // Only successful uploads are cached, so a failed path is uploaded again next time.
    if (uploadSuccess) {
      GlobalScope.run {
        launch(Dispatchers.IO) {
          try {
            // Runs on IO; a failing cache write does not change the returned result.
            UserImageCacheStore.instance.getRepository().saveImage(path, width, height, imageUrl)
          } catch (e: Exception) {
          }
          // Nothing is left to do on the main thread once the cache entry is written.
          this@run.launch(Dispatchers.Main) {
          }
        }
      }
    }
    return uploadSuccess to IMMessageContent(
        image = IMImageContent(path, width, height, imageUrl),
        errorMsg = if (uploadSuccess) "" else "图片上传失败，请重试"
    )
  }
}
