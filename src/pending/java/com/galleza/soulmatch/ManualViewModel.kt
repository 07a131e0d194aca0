package com.galleza.soulmatch

class ManualViewModel : BaseViewModel() {

    //群聊说明文本
    val manualText: SettableLiveData<String?> = SettableLiveData();

    /**
     * Null data leaves manualText unchanged; on failure the server text, or a default message,
     * goes to failFunc when one is given.
     */
    fun loadManual(failFunc: ((String) -> Unit)?) {
        launchRequest(
            baseRequestApi = FamilyApi::class.java,
            onExecute = {
                fetchAddManual()
            },
            onSuccess = { result ->
                //请求接口成功
                if (result.data != null) {
                    manualText.postValue(result.data?.text)
                }
            },
            onFailed = { failResult ->
                //接口返回异常错误
                failFunc?.invoke(failResult.data?.text ?: "网络请求失败，请重试")
            }
        )
    }

}
