/*
 * Response model for a personal activity: data holds a result string, an extension field, and the
 * activity page url with its banner title and image url.
 */
package com.quavatro.ingkee.business.user.entity;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

public class PersonActivityModel extends BaseModel{
    public PersonActivityData data;

    public class PersonActivityData{
        public String result;
        public String extend;//扩展字段
        public String activityUrl;//活动的页面的url
        public String bannerText;//banner的文字标题
        public String bannerImageUrl;//活动的 banner file
    }


}
