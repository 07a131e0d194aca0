/*
 * Holds three strings, each with a getter and set only through the full constructor; the empty
 * constructor leaves all three null.
 */
package com.galleza.soulmatch;

public class ThreeStrings {

    private String first;

    private String second;

    private String third;

    public ThreeStrings() {
    }

    public ThreeStrings(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public String getThird() {
        return third;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }
}
