/*
 * Holds the options for an H5 dialog on top of the inherited InKeH5Params fields, as plain mutable
 * fields with getters and setters and no validation. InKeH5ServiceImpl reads isDelayShow to decide
 * whether to show the dialog at once.
 */
package com.quavatro.ingkee.h5container.api;

import android.view.Gravity;

public class InKeH5DialogParams extends InKeH5Params {

  /**
   * Height and width start at 0, the Java int default. The setters accept any int, negatives
   * included, and no unit is fixed here.
   */
  private int height;
  private int width;
  /**
   * Any int is accepted, so pass Gravity constants or combinations of them.
   */
  private int gravity = Gravity.BOTTOM;     //默认处于底部
  /**
   * Starts false by default, the same value the other flags set explicitly.
   */
  private boolean canceledOnTouchOutside;
  private boolean isAllCorner = false;
  private boolean showTitleBar = false;
  private String rightTip;

  /**
   * showCloseBtn and showFullCloseBtn are independent, so both can be true at once.
   */
  private boolean showCloseBtn = false; //js的close关闭
  private boolean showFullCloseBtn = false; //右上角关闭
  /**
   * Set through setIsVasSonicControl, whose name differs from the setX pattern of the other
   * setters.
   */
  private boolean vasSonicControl = false; //是否使用vassonic
  private boolean hqClosw = false;  // 是否是高清版的closw的dialog

  /**
   * When true, the listener-based showInKeH5Dialog overloads build the dialog but skip show. The
   * int overloads never read this flag.
   */
  private boolean isDelayShow = false;  // 是否使用外部controller进行控制

  public boolean isDelayShow() {
    return isDelayShow;
  }

  public void setDelayShow(boolean delayShow) {
    isDelayShow = delayShow;
  }

  public boolean isAllCorner() {
    return isAllCorner;
  }

  public void setAllCorner(boolean allCorner) {
    isAllCorner = allCorner;
  }

  public int getHeight() {
    return height;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public int getWidth() {
    return width;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public int getGravity() {
    return gravity;
  }

  public void setGravity(int gravity) {
    this.gravity = gravity;
  }

  public boolean isCanceledOnTouchOutside() {
    return canceledOnTouchOutside;
  }

  public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
    this.canceledOnTouchOutside = canceledOnTouchOutside;
  }

  public boolean isShowTitleBar() {
    return showTitleBar;
  }

  public void setShowTitleBar(boolean showTitleBar) {
    this.showTitleBar = showTitleBar;
  }

  public String getRightTip() {
    return rightTip;
  }

  public void setRightTip(String rightTip) {
    this.rightTip = rightTip;
  }

  public boolean isShowCloseBtn() {
    return showCloseBtn;
  }

  public boolean isShowFullCloseBtn() {
    return showFullCloseBtn;
  }

  public void setShowFullCloseBtn(boolean showFullCloseBtn) {
    this.showFullCloseBtn = showFullCloseBtn;
  }

  public void setShowCloseBtn(boolean showCloseBtn) {
    this.showCloseBtn = showCloseBtn;
  }

  public boolean isHqClosw() {
    return hqClosw;
  }

  public void setHqClosw(boolean hqClosw) {
    this.hqClosw = hqClosw;
  }

  public boolean isVasSonicControl() {
    return vasSonicControl;
  }

  public void setIsVasSonicControl(boolean isVasSonicControl) {
    this.vasSonicControl = isVasSonicControl;
  }

}
