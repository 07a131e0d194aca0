/*
 * Fetches the system beauty options and then the user's saved beauty config, and sends filter and
 * face updates, each through ApiRequester in viewModelScope. reqConfig stores the system options
 * in settings and, only on success, calls reqMyConfig, whose result is posted to userBeautyConfig.
 * Failures go to empty handlers, so state stays unchanged.
 */
package com.galleza.soulmatch.link.viewmodel

import com.galleza.soulmatch.ApiRequester
import com.galleza.soulmatch.SettableLiveData
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.link.bean.BeautyFaceBean
import com.galleza.soulmatch.link.bean.BeautySettingListBean
import com.galleza.soulmatch.link.bean.UserBeautyConfigBean
import com.galleza.soulmatch.link.model.BeautyApiService
import androidx.lifecycle.viewModelScope

class BeautySettingViewModel : BaseViewModel() {

    var settings: BeautySettingListBean? = null
    val userBeautyConfig = SettableLiveData<UserBeautyConfigBean>()

    fun reqConfig() {
        ApiRequester.request(BeautyApiService::class.java, { getSysBeautyConfig() }, {
            settings = it.data
            // Chained here so settings is already set by the time userBeautyConfig observers fire.
            reqMyConfig()
        }, onError = {}, scope = viewModelScope)
    }

    fun updateFilterConfig(param: BeautyApiService.SetFilterConfigParam) {
        // The response is neither stored nor posted.
        ApiRequester.request(BeautyApiService::class.java, { setFilterConfig(param) },
            onError = {}, scope = viewModelScope)
    }

    fun updateFaceConfig(param: BeautyFaceBean) {
        ApiRequester.request(BeautyApiService::class.java, { setBeautyConfig(param) },
            onError = {}, scope = viewModelScope)
    }

    private fun reqMyConfig() {
        ApiRequester.request(BeautyApiService::class.java, { getBeautyConfig() }, {
            userBeautyConfig.postValue(it.data)
        }, onError = {}, scope = viewModelScope)
    }

}
