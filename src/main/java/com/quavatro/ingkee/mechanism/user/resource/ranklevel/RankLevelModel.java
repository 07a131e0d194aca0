/*
 * Gson-mapped model of one rank level: the integer level plus the glk and blk strings, each read
 * from the JSON key of the same name. It is Serializable, and toString prints all three.
 */
package com.quavatro.ingkee.mechanism.user.resource.ranklevel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RankLevelModel implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("level")
    public int level;

    @SerializedName("glk")
    public String glk;

    @SerializedName("blk")
    public String blk;

    @Override
    public String toString() {
        return "RankLevelModel [level=" + level + ", glk=" + glk + ", blk=" + blk + "]";
    }
}
