/*
 * Base class for an entry in the share dialog: subclasses supply performAction, and each instance
 * holds a label and an icon resource in normal and selected forms.
 */
package com.galleza.soulmatch;

public abstract class ShareItem {
  private int normalValue;
  private int selectedValue;
  private String normalText;
  private String selectedText;
  /**
   * Starts at 1 and nothing here changes it, so getText and getIconRes return the selected forms.
   */
  private int mode = 1;
  private boolean checked = false;

  public ShareItem(String normalText, String selectedText, int normalValue, int selectedValue) {
    this.normalValue = normalValue;
    this.selectedValue = selectedValue;
    this.normalText = normalText;
    this.selectedText = selectedText;
  }

  public ShareItem(String name, int icon) {
    this(name, name, icon, icon);
  }

  public abstract void performAction();

  public boolean isChecked() {
    return this.checked;
  }

  public int getIconRes() {
    return this.mode == 0?this.normalValue:this.selectedValue;
  }

  public String getText() {
    return this.mode == 0?this.normalText:this.selectedText;
  }
}
