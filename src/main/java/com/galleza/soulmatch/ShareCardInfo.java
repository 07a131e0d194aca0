/*
 * Describes a shareable card by its link, thumbnail resource id and title.
 */
package com.galleza.soulmatch;

public interface ShareCardInfo {

    String getUrl();

    Integer getThumbResId();

    String getTitle();
}
