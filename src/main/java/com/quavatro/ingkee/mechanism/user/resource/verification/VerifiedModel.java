/*
 * Gson-mapped model of one verification entry: an integer id and a pic string from the id and pic
 * JSON keys. It is Serializable, with a toString showing both fields.
 */
package com.quavatro.ingkee.mechanism.user.resource.verification;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VerifiedModel implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    public int id;

    @SerializedName("pic")
    public String pic;

    @Override
    public String toString() {
        return "VerifiedModel{" +
                "id=" + id +
                ", pic='" + pic + '\'' +
                '}';
    }
}
