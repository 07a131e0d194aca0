package com.galleza.soulmatch.business.push.jpush

import cn.jpush.android.service.JCommonService

/**
 * JPush前端服务
 */
class JPushCoreService : JCommonService() {

}
