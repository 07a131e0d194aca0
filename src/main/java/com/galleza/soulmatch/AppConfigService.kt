package com.galleza.soulmatch

import retrofit2.http.GET

/**
 * The app's switches served by the API.
 */
interface AppConfigService {
    /**
     * 应用隐藏配置: which entries this build hides, and whether it is a white package.
     */
    @GET("api/common/app_hide")
    suspend fun appHide(): ApiResult<NavigationFlags>
}
