/*
 * Exposes methods that JavaScript in a WebView can call: going back in the page history, finishing
 * the hosting Activity, opening the image picker, storing share data, and dispatching JSON
 * messages as commands. The WebView and Context are held through SoftReferences. Each call checks
 * whether the referent still exists, and if it is gone the call does nothing or returns false. A
 * JSON message is parsed into a JsCommand and prepared on a computation thread, then executed on
 * the main thread. The parser receives whatever listener setJsListener has set at that moment,
 * which is null until it is called.
 */
package com.quavatro.ingkee.common.widget.webkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.galleza.soulmatch.JsCommand;
import com.galleza.soulmatch.JsCommandParser;
import com.galleza.soulmatch.SimpleSubscriber;
import com.galleza.soulmatch.WebJsListener;

import java.lang.ref.SoftReference;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import android.os.Handler;
import android.os.Looper;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * app和js交互协议
 */
public class InKeJavaScript {
    /**
     * 参数数组列表
     */
    private String[] jsArgs = null;

    /**
     * webView
     */
    private SoftReference<WebView> webViewRef;

    /**
     * 上下文对象
     */
    private SoftReference<Context> contextRef;
    private String defaultValue = "";
    /**
     * Last values the page passed through getShareData. Each call overwrites all three, including
     * with null.
     */
    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    /**
     * Read at parse time in sendInkeNativeInfo and handed to each new JsCommandParser. It is null
     * until setJsListener is called.
     */
    private WebJsListener jsListener;

    /**
     * Both are wrapped in SoftReferences, so this bridge does not keep the WebView or Context
     * alive on its own.
     */
    public InKeJavaScript(WebView webView, Context context) {
        this.webViewRef = new SoftReference<WebView>(webView);
        this.contextRef = new SoftReference<Context>(context);
    }

    /**
     * 内嵌网页直接调app分享
     */
    @JavascriptInterface
    public void getShareData(String shareTitle, String shareContent, String shareUrl) {
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareUrl = shareUrl;
    }

    /**
     * 设置处理js回调listener
     */
    public void setJsListener(WebJsListener listener) {
        this.jsListener = listener;
    }

    /* *****************************js 调app******************************* */

    /**
     * js 返回上一页
     */
    @JavascriptInterface
    public boolean goBackToBeforePage() {
        // The soft reference may have been cleared. In that case no navigation is attempted and
        // the page gets false.
        final WebView webView = webViewRef != null ? webViewRef.get() : null;
        if (webView == null) {
            return false;
        }
        // WebView history calls are made on the main thread through this task. This method runs on
        // the WebView's JavaScript bridge thread and waits for the boolean result.
        FutureTask<Boolean> task = new FutureTask<Boolean>(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // True only when there is an earlier history entry and goBack was issued.
                // Otherwise the page stays put and false is returned.
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                return false;
            }
        });
        new Handler(Looper.getMainLooper()).post(task);
        try {
            // Blocks until the main looper has run the task. If waiting is interrupted or the task
            // throws, the result is false.
            return task.get();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 关闭H5界面，返回到原生界面
     */
    @JavascriptInterface
    public void finish() {
        // Only an Activity can be finished. With an application or other non-Activity context,
        // nothing happens.
        if (contextRef != null && contextRef.get() != null && contextRef.get() instanceof Activity) {
            ((Activity) contextRef.get()).finish();
        }
    }

    /**
     * 打开系统相册选择图片
     */
    @JavascriptInterface
    public void openGallery() {
        if (contextRef != null && contextRef.get() != null && contextRef.get() instanceof Activity) {
            // The picked image comes back through that Activity's onActivityResult with request
            // code 4.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            ((Activity) contextRef.get()).startActivityForResult(intent, 4);
        }
    }

    /**
     * 在后台线程解析js消息，再在主线程执行解析出的命令
     */
    @JavascriptInterface
    public void sendInkeNativeInfo(String jsonString) {
        synchronized (this) {
            Observable.just(jsonString)
                    .filter(new Func1<String, Boolean>() {
                        @Override
                        public Boolean call(String s) {
                            // TextUtils.isEmpty is true for both null and "". Either one stops the
                            // chain before any thread switch, so no command is parsed.
                            return !TextUtils.isEmpty(s);
                        }
                    })
                    .observeOn(Schedulers.computation())
                    .map(new Func1<String, JsCommand>() {
                        @Override
                        public JsCommand call(String s) {
                            // A new parser is built for each message.
                            return new JsCommandParser().parse(s, jsListener);
                        }
                    })
                    .filter(new Func1<JsCommand, Boolean>() {
                        @Override
                        public Boolean call(JsCommand js) {
                            // A message the parser turns into null ends here, and nothing is
                            // executed.
                            return js != null;
                        }
                    })
                    .doOnNext(new Action1<JsCommand>() {
                        @Override
                        public void call(JsCommand js) {
                            // Runs before the switch to the main thread, so only execute needs to
                            // touch main-thread state.
                            js.prepare();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber() {
                        // Runs on the main thread. The cast is needed because SimpleSubscriber
                        // delivers an Object.
                        @Override
                        public void onNext(Object result) {
                            ((JsCommand) result).execute();
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
        }
    }
}
