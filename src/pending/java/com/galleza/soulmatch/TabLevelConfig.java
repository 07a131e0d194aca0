/*
 * A Gson-mapped config whose tabLevel keeps the value 3 when the key is absent.
 */
package com.galleza.soulmatch;

import com.google.gson.annotations.SerializedName;

public class TabLevelConfig extends BaseConfig {
    @SerializedName("tabLevel")
    public int tabLevel = 3;
}
