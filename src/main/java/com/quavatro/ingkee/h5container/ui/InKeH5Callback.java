/*
 * Declares the page events a web container host receives; InKeH5Activity implements them, posting
 * most of them to its handler.
 */
package com.quavatro.ingkee.h5container.ui;

/**
 * webview lifecycle
 *
 */
public interface InKeH5Callback {
    public void onInitTitlebar();

    public void onHideLoading();

    public void onStartLoading();

    public void onTitleChange(String arg0);

    public void onFinish();

    public void onProgressChanged(int newProgress);

    public void onShowCloseBtn();

    public void onPageFinished();
}
