package com.galleza.soulmatch;

public class WxEmpowerCommand extends JsCommand {

    WxEmpowerModel model;

    public WxEmpowerCommand(String url, WebJsListener handler) {
        super(url, handler);
    }

    /**
     * Parses params into model. execute does nothing while listener is null, and passes a
     * null model if this has not run.
     */
    @Override
    public void prepare() {
        model = JsonUtils.fromJson(params, WxEmpowerModel.class);
    }

    @Override
    public void execute() {
        if (listener != null) {
            listener.setWXEmpowerModel(model);
        }
    }
}
