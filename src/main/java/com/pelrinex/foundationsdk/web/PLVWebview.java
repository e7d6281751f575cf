/*
 * Abstract JSBridge WebView that enables JavaScript and DOM storage and registers bridge handlers
 * during construction; subclasses supply the handlers and the page loading.
 */
package com.pelrinex.foundationsdk.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import net.plv.android.jsbridge.BridgeWebView;

/**
 * 带 JSBridge 的 WebView 基类：创建时开启 JavaScript 并调用 {@link #registerHandler()} 注册页面可调用的方法，
 * 由使用者调用 {@link #loadWeb()} 加载页面
 */
public abstract class PLVWebview extends BridgeWebView {

    public PLVWebview(Context context) {
        this(context, null);
    }

    public PLVWebview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PLVWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Runs inside the superclass constructor, so a subclass's own field initializers have not
        // yet run when registerHandler is called.
        registerHandler();
    }

    /**
     * 注册 JSBridge 方法，见 {@link BridgeWebView#registerHandler(String, net.plv.android.jsbridge.BridgeHandler)}
     */
    public abstract void registerHandler();

    /**
     * 加载页面
     */
    public abstract void loadWeb();

    @Override
    public void destroy() {
        stopLoading();
        // Detaches from the parent before the WebView is destroyed and then clears its children,
        // so a destroyed view is not left in the layout.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        super.destroy();
    }
}
