/*
 * Plain data holder for one country, keeping its name, code, pinyin, short name and a mutable
 * selection flag; toString prints every field on one line.
 */
package com.galleza.soulmatch;

/**
 * 国家信息
 */
public class CountryInfo {
    /**
     * 国家名称
     */
    public String name;

    /**
     * 国家CODE
     */
    public String codeName;

    /**
     * 国家的拼音
     */
    public String pName;

    /**
     * 国家简称
     */
    public String shortName;

    /**
     * 是否被选中
     */
    public boolean isSelected = false;

    @Override
    public String toString() {
        return "CountryInfo [name=" + name + ", codeName=" + codeName + ", pName=" + pName + ", shortName="
                + shortName + ", isSelected=" + isSelected + "]";
    }

}
