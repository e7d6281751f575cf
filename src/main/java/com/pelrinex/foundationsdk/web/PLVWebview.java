package com.pelrinex.foundationsdk.web;

import android.content.Context;
import android.util.AttributeSet;

import net.plv.android.jsbridge.BridgeWebView;

/**
 * A WebView with the JS bridge: subclasses register their bridge handlers (called once, while constructing) and
 * load their page.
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
        registerHandler();
    }

    public abstract void registerHandler();

    public abstract void loadWeb();
}
