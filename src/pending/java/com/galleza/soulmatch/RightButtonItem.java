/*
 * Title bar command that parses its params JSON into a right-button config. apply sets that config
 * on the title bar, and does nothing until parse has produced a config and a title bar is present.
 */
package com.galleza.soulmatch;

public class RightButtonItem extends TitleBarCommand {

    private RightButtonConfig rightButton;

    public RightButtonItem(String title, TitleBar button) {
        super(title, button);
    }

    @Override
    public void parse(){
        rightButton = JsonUtils.fromJson(this.params, RightButtonConfig.class);
    }

    @Override
    public void apply(){
        if(rightButton != null && titleBar != null) {
            titleBar.setRightButton(rightButton);
        }
    }
}
