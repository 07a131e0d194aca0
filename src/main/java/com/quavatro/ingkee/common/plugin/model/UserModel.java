/*
 * Holds one user's profile as public fields that Gson fills from JSON using the @SerializedName
 * keys, and passes it between Android components through Parcel or Java serialization. Integer
 * flags such as is_vip, is_official and authentication count as true only when they equal 1.
 * hasGreet also asks UserManager for the logged-in uid. The Parcel constructor and writeToParcel
 * share one fixed field order, and CREATOR rebuilds instances through that constructor. equals and
 * hashCode use the same set of fields. getCity parses a location string passed in by the caller,
 * not the location field.
 */
package com.quavatro.ingkee.common.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galleza.soulmatch.UserManager;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class UserModel extends BaseModel implements Parcelable, Serializable {

    /**
     * Shared instance with id 0 and an empty nick and portrait. Every field is public and mutable,
     * so changing any field here changes what every holder of EMPTY sees.
     */
    public static final UserModel EMPTY = new UserModel(0, "", "");
    /**
     * Fixed serialization version, so Java serialization does not derive one from the class shape.
     * Field changes then need to stay compatible with streams written under this same value.
     */
    private static final long serialVersionUID = 1L;
    @SerializedName("id")
    public int id = 0;
    @SerializedName("nick")
    public String nick = "";
    @SerializedName("portrait")
    public String portrait = "";
    @SerializedName("dy_head_frame_url")
    public String dyFrameUrl = "";
    @SerializedName("head_frame_url")
    public String stFrameUrl = "";
    @SerializedName("gender")
    public int gender = 0;
    @SerializedName("description")
    public String description = "";
    @SerializedName("third_platform")
    public String third_platform = "";
    @SerializedName("hometown")
    public String hometown = "";
    @SerializedName("birth")
    public String birth = "";

    @SerializedName("role")
    public String role = "";

    @SerializedName("is_vip")
    public int isVip = 0;

    @SerializedName("timbre")
    public int timbre = 0;

    @SerializedName("location")
    public String location = "";

    @SerializedName("distance")
    public float distance = 0;

    @SerializedName("is_official")
    public int official = 0;

    @SerializedName("authentication")
    public int authentication = 0;

    @SerializedName("authentication_photo")
    public String authenticationPhoto = "";

    @SerializedName("has_greet")
    public int hasGreet = 0;

    @SerializedName("medal_url")
    public String medalUrl = "";

    @SerializedName("head_frame_level")
    public int headFrameLevel = -1;

    @SerializedName("medal_level")
    public int medalLevel = -1;

    public UserModel() {

    }

    /**
     * Sets only the three identity fields; all other fields keep their declared defaults.
     */
    public UserModel(int id, String nick, String portrait) {
        this.id = id;
        this.nick = nick;
        this.portrait = portrait;
    }

    /**
     * Reads values in exactly the order and types that writeToParcel writes them. Reordering one
     * side shifts every later field. A string written as null reads back as null.
     */
    protected UserModel(Parcel in) {
        id = in.readInt();
        nick = in.readString();
        portrait = in.readString();
        dyFrameUrl = in.readString();
        stFrameUrl = in.readString();
        gender = in.readInt();
        description = in.readString();
        third_platform = in.readString();
        hometown = in.readString();
        birth = in.readString();
        timbre = in.readInt();
        location = in.readString();
        authentication = in.readInt();
        authenticationPhoto = in.readString();
        this.isVip = in.readInt();
        this.medalUrl = in.readString();
        this.headFrameLevel = in.readInt();
        this.medalLevel = in.readInt();
    }

    /**
     * Parcelable hook: the system calls createFromParcel to rebuild an instance from the shared
     * field order, and newArray to allocate typed arrays.
     */
    public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel in) {
            return new UserModel(in);
        }

        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };

    public boolean isOfficial() {
        return this.official == 1;
    }

    public boolean isAuthentication() {
        return authentication == 1;
    }

    /**
     * Returns false for the logged-in user's own profile even when has_greet is 1. For anyone else
     * it is true only when the flag equals 1.
     */
    public boolean hasGreet() {
        return id != UserManager.getInstance().getLoginUid() && hasGreet == 1;
    }

    public boolean isVip() {
        return isVip == 1;
    }

    @Override
    public String toString() {
        return "UserModel{" +
                "id=" + id +
                ", nick='" + nick + '\'' +
                ", portrait='" + portrait + '\'' +
                ", dyFrameUrl='" + dyFrameUrl + '\'' +
                ", stFrameUrl='" + stFrameUrl + '\'' +
                ", gender=" + gender +
                ", description='" + description + '\'' +
                ", third_platform='" + third_platform + '\'' +
                ", hometown='" + hometown + '\'' +
                ", birth='" + birth + '\'' +
                ", role='" + role + '\'' +
                ", isVip=" + isVip +
                ", timbre=" + timbre +
                ", location='" + location + '\'' +
                ", distance=" + distance +
                ", official=" + official +
                ", authentication=" + authentication +
                ", authenticationPhoto='" + authenticationPhoto + '\'' +
                ", hasGreet=" + hasGreet +
                ", medalUrl='" + medalUrl + '\'' +
                ", headFrameLevel=" + headFrameLevel +
                ", medalLevel=" + medalLevel +
                '}';
    }

    /**
     * Compares the same seventeen fields that hashCode hashes, so models that are equal here also
     * hash alike. A field added to one method must be added to the other.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserModel userModel = (UserModel) o;
        return id == userModel.id &&
                gender == userModel.gender &&
                Objects.equals(nick, userModel.nick) &&
                Objects.equals(portrait, userModel.portrait) &&
                Objects.equals(dyFrameUrl, userModel.dyFrameUrl) &&
                Objects.equals(stFrameUrl, userModel.stFrameUrl) &&
                Objects.equals(description, userModel.description) &&
                Objects.equals(third_platform, userModel.third_platform) &&
                Objects.equals(hometown, userModel.hometown) &&
                Objects.equals(birth, userModel.birth) &&
                Objects.equals(role, userModel.role) &&
                Objects.equals(timbre, userModel.timbre) &&
                Objects.equals(location, userModel.location) &&
                Objects.equals(isVip, userModel.isVip) &&
                Objects.equals(medalUrl, userModel.medalUrl) &&
                Objects.equals(headFrameLevel, userModel.headFrameLevel) &&
                Objects.equals(medalLevel, userModel.medalLevel);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, nick, portrait, dyFrameUrl, stFrameUrl, gender, description, third_platform, hometown, birth, role, timbre, location, isVip, medalUrl, headFrameLevel, medalLevel);
    }

    /**
     * Takes the text after the first '&' in the given location and removes every '&' from it. If
     * the result ends with a fixed character, every occurrence of that character is removed. For
     * example, "Guangdong&Shenzhen" gives "Shenzhen". Null or empty input, text with no '&', or an
     * empty remainder all return the fixed fallback string.
     */
    public String getCity(String location) {

        if (!TextUtils.isEmpty(location)) {
            String city = "";
            if (location.contains("&")) {
                // The substring starts at the '&' itself, so the replace is what drops it. Any
                // further '&' later in the text is removed as well.
                city = location.substring(location.indexOf("&")).replace("&", "");
            }

            if (city.endsWith("\u5e02")) {
                city = city.replace("\u5e02", "");
            }

            if (!TextUtils.isEmpty(city)) {
                return city;
            }

        }

        return "\u672a\u77e5";
    }

    /**
     * Nothing special such as a file descriptor is written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(nick);
        dest.writeString(portrait);
        dest.writeString(dyFrameUrl);
        dest.writeString(stFrameUrl);
        dest.writeInt(gender);
        dest.writeString(description);
        dest.writeString(third_platform);
        dest.writeString(hometown);
        dest.writeString(birth);
        dest.writeInt(timbre);
        dest.writeString(location);
        dest.writeInt(authentication);
        dest.writeString(authenticationPhoto);
        dest.writeInt(isVip);
        dest.writeString(medalUrl);
        dest.writeInt(headFrameLevel);
        dest.writeInt(medalLevel);
    }
}
