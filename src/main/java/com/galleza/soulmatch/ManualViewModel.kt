package com.galleza.soulmatch

import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.networkretrofit.UploadType

/**
 * The create-family screen's model: the manual group-creation text, and the portrait upload.
 */
class ManualViewModel : BaseViewModel() {

    //群聊说明文本
    val manualText: SettableLiveData<String?> = SettableLiveData();

    /**
     * Null data leaves manualText unchanged; on failure the server text, or a default message,
     * goes to failFunc when one is given.
     */
    fun loadManual(failFunc: ((String) -> Unit)?) {
        launchRequest(
            ChatGroupFamilyService::class.java,
            {
                fetchAddManual()
            },
            onSuccess = { result ->
                //请求接口成功
                if (result.data != null) {
                    manualText.postValue(result.data?.text)
                }
            },
            onFailure = { failResult ->
                //接口返回异常错误
                failFunc?.invoke(failResult.data?.text ?: "网络请求失败，请重试")
            }
        )
    }

    /**
     * Uploads the image at path on the calling thread and gives its URL; a failed upload gives
     * the upload's error, which may carry no message.
     */
    fun uploadPortrait(path: String): Result<String> {
        val ret = UploadType.IMAGE.uploadSync(path)
        val url = ret.url
        return if (ret.isSuccess && !url.isNullOrEmpty()) {
            Result.success(url)
        } else {
            Result.failure(ret.error ?: IllegalStateException())
        }
    }

}
