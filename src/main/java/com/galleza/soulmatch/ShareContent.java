/*
 * Holds the parts of one shared item (image, text, link, summary, content and title), exposed
 * through getters only; LayoutShareParams reads its image and text.
 */
package com.galleza.soulmatch;

import com.quavatro.ingkee.base.share.core.shareparam.ShareImage;

/**
 * Wrapper object for share content.
 */
public class ShareContent {

  private ShareImage image;
  private String text;
  private String link;
  private String summary;
  /**
   * 内容
   */
  private String content;
  /**
   * 标题
   */
  private String title;

  public ShareImage getImage() {
    return image;
  }

  public String getText() {
    return text;
  }

  public String getLink() {
    return link;
  }

  public String getSummary() {
    return summary;
  }

  public String getContent() {
    return content;
  }

  public String getTitle() {
    return title;
  }
}
