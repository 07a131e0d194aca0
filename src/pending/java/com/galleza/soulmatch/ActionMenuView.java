/*
 * Gson-mapped selected name plus name counts, stored under the JSON key map.
 */
package com.galleza.soulmatch;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class ActionMenuView extends MenuStateBase {

    @SerializedName("selectedName")
    public String selectedName;

    @SerializedName("map")
    public HashMap<String, Integer> nameCounts;

    /**
     * selectedName is left null here; only the map is preset empty.
     */
    public ActionMenuView() {
        nameCounts = new HashMap<>();
    }
}
