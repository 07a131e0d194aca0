/*
 * Parses the page's JSON params into a share model in prepare, and passes it to the listener in
 * execute; execute does nothing until prepare yields a model.
 */
package com.galleza.soulmatch;

public class ShareInfoCommand extends JsCommand {
    private JsShareInfoModel capturedView;

    public ShareInfoCommand(String childName, WebJsListener record) {
        super(childName, record);
    }

    @Override
    public void prepare() {
        capturedView = JsonUtils.fromJson(params, JsShareInfoModel.class);
    }

    @Override
    public void execute() {
        if (capturedView == null || listener == null) {
            return;
        }
        listener.setShareInfo(capturedView);
    }
}
