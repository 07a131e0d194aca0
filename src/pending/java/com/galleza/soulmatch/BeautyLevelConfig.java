/*
 * Gson model whose three fields map to JSON keys of the same names and start as empty values
 * rather than null.
 */
package com.galleza.soulmatch;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class BeautyLevelConfig extends BaseModel {

    @SerializedName("newBeautyLevel")
    public String newBeautyLevel = "";

    @SerializedName("selectedName")
    public String selectedName = "";

    @SerializedName("map")
    public HashMap<String, Integer> map = new HashMap<>();
}
