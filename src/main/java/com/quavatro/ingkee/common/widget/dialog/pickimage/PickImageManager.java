package com.quavatro.ingkee.common.widget.dialog.pickimage;

import android.app.Activity;
import android.app.Dialog;

import java.util.Stack;

/**
 * The image-picking dialogs now open and the activity they belong to: PickLocalImageDialog puts
 * itself here, and the crop screen closes every dialog here when a crop is done.
 */
public class PickImageManager {
    public static Activity activity;
    public static Stack<Dialog> dialogs = new Stack<Dialog>();
}
