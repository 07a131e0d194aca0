package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiActivityMainPagePopupBannerBean
import com.galleza.soulmatch.http.ApiUserPopupTypeBean
import retrofit2.http.GET

/**
 * Both endpoints take no parameters and return bodies wrapped in ApiResult.
 */
interface PopupApi {

    @GET("api/user/popup/type")
    suspend fun getPopupType(): ApiResult<ApiUserPopupTypeBean>

    @GET("api/activity/mainpage_popup_banner")
    suspend fun getBannerPopup(): ApiResult<ApiActivityMainPagePopupBannerBean>

}
