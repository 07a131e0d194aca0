/*
 * Gson-mapped state holding a selected name and per-name counts, serialized under the keys
 * selectedName and map.
 */
package com.galleza.soulmatch;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class ActionMenuPresenter$OverflowMenuButton extends MenuStateBase {

    @SerializedName("selectedName")
    public String selectedName;
    @SerializedName("map")
    public HashMap<String,Integer> nameCounts;

    public ActionMenuPresenter$OverflowMenuButton() {
        // Both fields start empty rather than null.
        selectedName = "";
        nameCounts = new HashMap<>();
    }
}
