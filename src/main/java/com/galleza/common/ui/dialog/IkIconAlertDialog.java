/*
 * Builds an alert dialog whose body is an inflated layout with a title view, an icon view and a
 * message view, installed through the parent's setCustomView. Both setTitle overloads write only
 * to that inflated title view and do not call the parent's versions. show hides the title view
 * when its text is empty, then displays the dialog and reports it to the GrowingIO VdsAgent.
 */
package com.galleza.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galleza.common.ui.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class IkIconAlertDialog extends IkAlertDialog {
    private TextView titleView;
    private ImageView iconView;
    private TextView messageView;

    public IkIconAlertDialog(Context context) {
        this(context, 0);
    }

    public IkIconAlertDialog(Context context, int themeResId) {
        super(context, themeResId);

        initViews(context);
    }

    private void initViews(Context context) {
        // Inflated with a null parent, so layout parameters on the XML root are not applied; the
        // view gets its parent only when setCustomView installs it.
        View customView = LayoutInflater.from(context).inflate(R.layout.ik_alert_dialog_icon, null);
        titleView = (TextView) customView.findViewById(R.id.tv_custom_title);
        iconView = (ImageView) customView.findViewById(R.id.iv_custom_icon);
        messageView = (TextView) customView.findViewById(R.id.tv_custom_message);

        setCustomView(customView);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }


    @Override
    public void show() {
        // Visibility is decided here rather than in setTitle, so whatever title is present at show
        // time wins, and a dialog with no title shows no empty title row.
        if (TextUtils.isEmpty(titleView.getText())) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }

        super.show();
        VdsAgent.showDialog((Dialog) this);
    }
}
