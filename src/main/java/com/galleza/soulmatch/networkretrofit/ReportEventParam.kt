package com.galleza.soulmatch.networkretrofit

import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 *@Description 上报事件的参数类
 */
class ReportEventParam(val event: String, val source: String, val data: BaseData = BaseData()) :
    ProguardKeep
