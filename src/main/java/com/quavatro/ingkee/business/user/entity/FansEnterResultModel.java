/*
 * Response model whose rights part keeps the fans-manager entry as raw JSON and pulls its url out
 * only when asked.
 */
package com.quavatro.ingkee.business.user.entity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavatro.ingkee.common.plugin.model.BaseModel;

public class FansEnterResultModel extends BaseModel {
    public Rights rights;

    public class Rights extends BaseModel {
        public JsonObject fans_manager_entry;

        /**
         * Returns null when the entry or its url key is absent; otherwise it returns the url value
         * as a string, so {"url":"x"} gives x.
         */
        public  String getFansEnterUrl() {
            if (fans_manager_entry == null) {
                return null;
            }
            JsonElement elementUrl = fans_manager_entry.get("url");
            if (elementUrl == null) {
                return null;
            }
            return elementUrl.getAsString();
        }
    }
}
