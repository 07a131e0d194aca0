/*
 * Fetches the banner entries for one banner type and publishes them through `bannerData`. Both
 * outcomes post a list: a success with a null `banner_list` and a failed request each yield an
 * empty list, so observers never receive null.
 */
package com.galleza.soulmatch.viewmodel

import com.galleza.soulmatch.BannerApi
import com.galleza.soulmatch.SettableLiveData
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.bean.BannerContent
import com.galleza.soulmatch.http.BannerModel
import com.galleza.soulmatch.http.BannerPostBean
import com.galleza.soulmatch.requestApi

class BannerViewModel : BaseViewModel() {

    val bannerData: SettableLiveData<List<BannerContent>> = SettableLiveData()

    fun loadBannerData(type: Int) {
        requestApi<BannerApi, BannerModel>(BannerApi::class.java, {
            fetchBannerList(BannerPostBean(type = type))
        }, onSuccess = {
            bannerData.postValue(it.banner_list.orEmpty())
        }, onFail = {
            bannerData.postValue(emptyList())
        })
    }

}
