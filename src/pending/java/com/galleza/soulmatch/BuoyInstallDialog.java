/*
 * Builds an install prompt on the host activity with the dialog's theme. The message is formatted
 * with the app name. The positive button calls onConfirmClicked and the negative one
 * onCancelClicked. All string ids are looked up by name through ResourceLoader.
 */
package com.galleza.soulmatch;

import android.content.DialogInterface;

public class BuoyInstallDialog extends BuoyDialog {
    /**
     * The resource name is only a default; setAppName must run before onCreateDialog, since the
     * message reads appName when the dialog is built.
     */
    private String appName = ResourceLoader.getString4("c_buoycircle_appmarket_name");

    @Override
    protected android.app.AlertDialog onCreateDialog() {
        int messageStringId = ResourceLoader.getStringId("c_buoycircle_update_message_new");
        int installStringId = ResourceLoader.getStringId("c_buoycircle_install");
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getHostActivity(), getThemeId());
        builder.setMessage(getHostActivity().getString(messageStringId, appName));
        builder.setPositiveButton(installStringId,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onConfirmClicked();
                    }
                });

        builder.setNegativeButton(ResourceLoader.getStringId("c_buoycircle_cancel"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onCancelClicked();
                    }
                });
        return builder.create();
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
