package com.galleza.soulmatch.link.viewmodel

import androidx.lifecycle.LiveData
import com.galleza.soulmatch.GlobalContext
import com.galleza.soulmatch.SettableLiveData
import com.galleza.soulmatch.VideoAppointmentApi
import com.galleza.soulmatch.VideoCacheDir
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.debug
import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.launchRequest
import com.galleza.soulmatch.link.model.ApiVideoAppointmentInfoBean
import com.galleza.soulmatch.networkretrofit.UploadType
import com.galleza.soulmatch.optimizedImagePath
import androidx.lifecycle.viewModelScope as viewModelCoroutineScope
import com.quavatro.meelivevideo.VideoEffect
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VideoDateSettingViewModel : BaseViewModel() {

    val settingInfo = SettableLiveData<ApiVideoAppointmentInfoBean>()

    var localSettingInfo: ApiVideoAppointmentInfoBean? = null

    fun markSubmitAppointment() {
        VideoDateMainPageViewModel.dateSp.put(APPOINTMENT, false, true)
        reqSettingInfo()
    }

    //提交修改代码
    fun uploadSetting(
        uploadSettingSuccess: (String, Boolean) -> Unit,
        uploadSettingFail: (String) -> Unit
    ) {
        viewModelCoroutineScope.launch(Dispatchers.IO) {
            val startTime = System.currentTimeMillis()
            //如果上传了头像上传头像
            localSettingInfo?.coverBean?.let {
                val result = UploadType.IMAGE.uploadSync(it.cover())
                // A null result reports nothing and leaves cover unchanged.
                if (result != null) {
                    if (result.isSuccess) {
                        localSettingInfo?.cover = result.urlOrEmpty
                    } else {
                        launch(Dispatchers.Main) {
                            uploadSettingFail("设置上传失败")
                        }
                        return@launch
                    }
                }
            }

            //如果修改了视频先要做视频压缩
            localSettingInfo?.videoBean?.let { video ->
                val firstVideoCover = optimizedImagePath(GlobalContext.getAppContext(), video.cover())
                // The file name comes from dateAdd and duration, so the same clip always maps to
                // the same cache file.
                val outputPath = "${VideoCacheDir.getCacheRoot()}/${video.dateAdd}_${video.duration}.mp4"

                //视频压缩成功
                val isConvertVideoMp4Success =
                    VideoEffect.convertVideoMp4(video.path, outputPath, 576, 1024, 2400, 30, 5) == 0
                //压缩大小是否小于原视频
                val isNewVideoSmaller = File(outputPath).length() < File(video.path).length()

                //压缩失败或未变小则使用原视频
                val useOldVideo = !isConvertVideoMp4Success || !isNewVideoSmaller
                // Fall back to the original file when conversion returns nonzero or the output is
                // not smaller; a 10 MB clip converting to 12 MB uploads the 10 MB source.
                val localVideoPath = if (useOldVideo) video.path else outputPath
                //上传视频和封面
                val videoResult = UploadType.VIDEO.uploadSync(localVideoPath)
                val videoCoverResult = UploadType.IMAGE.uploadSync(firstVideoCover)
                // The video and its cover count as a pair: if either result is null or failed,
                // failure is reported and neither URL is stored.
                if (videoResult == null || !videoResult.isSuccess || videoCoverResult == null || !videoCoverResult.isSuccess) {
                    launch(Dispatchers.Main) {
                        uploadSettingFail("设置上传失败")
                    }
                    return@launch
                } else {
                    localSettingInfo?.video = videoResult.urlOrEmpty
                    localSettingInfo?.videoCover = videoCoverResult.urlOrEmpty
                }
            }

            //上传剩余数据(文本数据)
            localSettingInfo?.let { apiInfo ->
                launchRequest(this@VideoDateSettingViewModel, VideoAppointmentApi::class.java, {
                    updateAppointment(apiInfo.toUpdateParam())
                }, onSuccess = {
                    "videoDateTime uploadMedia time: ${System.currentTimeMillis() - startTime}".formatLogMessage().debug()
                    uploadSettingSuccess.invoke(
                        it.getErrorMsg() ?: "",
                        apiInfo.priceChange && apiInfo.videoBean == null && apiInfo.coverBean == null
                    )
                }, onFailure = {
                    "videoDateTime uploadMedia time: ${System.currentTimeMillis() - startTime}".formatLogMessage().debug()
                    uploadSettingFail(it.getErrorMsg() ?: "设置上传失败")
                })
            }

        }
    }

    //获取协议内容
    fun reqVideoAppointment(): LiveData<String> {
        val liveData = SettableLiveData<String>()
        viewModelCoroutineScope.launch {
            val startTime = System.currentTimeMillis()
            GlobalContext.getResources2().assets.open("video_date_clause")
                .bufferedReader()
                .use {
                    val clause = StringBuilder()
                    while (true) {
                        val next = it.readLine()
                        // Reading stops at the first blank line as well as at end of file, so text
                        // after an empty line in the asset is left out.
                        if (next.isNullOrBlank()) {
                            break
                        }
                        clause.append(next)
                        clause.append("\n")
                    }
                    "videoDateTime read clause loacal time: ${System.currentTimeMillis() - startTime}".formatLogMessage().debug()
                    // Post the asset copy only while the LiveData holds no value, so clause text
                    // already set from getProtoc is not replaced by the local file.
                    if (liveData.value == null) {
                        liveData.postValue(clause.toString())
                    }
                }
        }
        val startTime = System.currentTimeMillis()
        launchRequest(this@VideoDateSettingViewModel, VideoAppointmentApi::class.java, {
            getProtoc()
        }, onSuccess = { success ->
            success.data?.text?.run {
                "videoDateTime req clause local time: ${System.currentTimeMillis() - startTime}".formatLogMessage().debug()
                liveData.postValue(this)
            }
        })
        return liveData
    }

    fun reqSettingInfo() {
        launchRequest(this@VideoDateSettingViewModel, VideoAppointmentApi::class.java, {
            getInfo()
        }, onSuccess = { result ->
            result.data?.run {
                settingInfo.postValue(this)
                // Keep the fetched bean as the working copy that uploadSetting fills with uploaded
                // URLs and submits.
                localSettingInfo = this
            }
        })
    }

    companion object {

        const val APPOINTMENT = "appointment"

        fun isAppointmentSubmitted(): Boolean {
            // Reads the flag that markSubmitAppointment writes, with false as the default.
            return VideoDateMainPageViewModel.dateSp[APPOINTMENT, false]
        }
    }
}
