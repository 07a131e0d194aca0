/*
 * Gson-mapped holder for one string read from the JSON key "action".
 */
package com.galleza.soulmatch;

import com.google.gson.annotations.SerializedName;

public class ActionModel {

    @SerializedName("action")
    public String action;

}
