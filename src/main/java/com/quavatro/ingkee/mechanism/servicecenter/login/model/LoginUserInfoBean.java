/*
 * Serializable bean with getters and setters for four logo strings, an image URL, an int message
 * and a name. It has no logic, and unset strings read as null while message reads as 0.
 */
package com.quavatro.ingkee.mechanism.servicecenter.login.model;

import java.io.Serializable;

public class LoginUserInfoBean implements Serializable {

    /**
     * Fixed so that Java serialization accepts streams written with the same value. A stream with
     * a different value fails with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /** 用户logo1 */
    private String logo_1;
    /** 用户logo2 */
    private String logo_2;
    /** 用户logo3 */
    private String logo_3;
    /** 用户logo4 */
    private String logo_4;
    /** 用户imgUrl */
    private String imgUrl;
    /**
     * A primitive int, so it reads as 0 when never set, not null.
     */
    private int message;
    private String name;

    public String getLogo_1() {
        return logo_1;
    }

    public String getLogo_2() {
        return logo_2;
    }

    public String getLogo_3() {

        return logo_3;
    }

    public String getLogo_4() {
        return logo_4;
    }

    public void setLogo_1(String logo_1) {
        this.logo_1 = logo_1;
    }

    public void setLogo_2(String logo_2) {
        this.logo_2 = logo_2;
    }

    public void setLogo_3(String logo_3) {
        this.logo_3 = logo_3;
    }

    public void setLogo_4(String logo_4) {
        this.logo_4 = logo_4;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public void setName(String name) {
        this.name = name;
    }

}
