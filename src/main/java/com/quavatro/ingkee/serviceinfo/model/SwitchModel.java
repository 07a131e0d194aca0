/*
 * Holds one named switch read from JSON through Gson, with value equality over its name and both
 * integer fields, so instances can be compared or used as hash keys.
 */
package com.quavatro.ingkee.serviceinfo.model;

import com.google.gson.annotations.SerializedName;
import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.io.Serializable;

public class SwitchModel implements Serializable, ProguardKeep {
    @SerializedName("name")
    public String name = "";
    @SerializedName("default")
    public int default_ = 0;
    @SerializedName("switch")
    public int switch_ = 0;

    public SwitchModel() {
    }

    public SwitchModel(final String n) {
        this.name = n;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SwitchModel that = (SwitchModel) o;

        if (default_ != that.default_) return false;
        if (switch_ != that.switch_) return false;
        // The name comparison handles null, so two models with null names and equal integers are
        // equal.
        return name != null ? name.equals(that.name) : that.name == null;

    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal models hash alike; e.g. a null name with
        // default_ 1 and switch_ 0 gives 31*(31*0+1)+0 = 31.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + default_;
        result = 31 * result + switch_;
        return result;
    }

    @Override
    public String toString() {
        return "SwitchModel{" +
                "name='" + name + '\'' +
                ", default_=" + default_ +
                ", switch_=" + switch_ +
                '}';
    }
}
