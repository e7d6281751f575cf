// Stand-in for the JsBridge fork net.plv.android.jsbridge (JitPack only, not served): a WebView passing messages
// between the page and the handlers registered by name. When a page has loaded, it gets the bridge script, whose
// WebViewJavascriptBridge.callHandler(name, data, callback) posts {handlerName, data, callbackId} to the
// JavaScript interface "PLVJsBridge"; the handler runs on the main thread and its answer is sent back with
// WebViewJavascriptBridge._handleMessageFromNative({responseId, responseData}), which calls the page's callback.
package net.plv.android.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BridgeWebView extends WebView {
    public static final String JS_INTERFACE = "PLVJsBridge";
    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;var id=0,cbs={};"
            + "window.WebViewJavascriptBridge={callHandler:function(n,d,cb){var c='cb_'+(++id);if(cb)cbs[c]=cb;"
            + JS_INTERFACE + ".postMessage(JSON.stringify({handlerName:n,data:d,callbackId:c}));},"
            + "_handleMessageFromNative:function(m){var cb=cbs[m.responseId];delete cbs[m.responseId];if(cb)cb(m.responseData);}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final Map<String, BridgeHandler> handlers = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new PageMessages(), JS_INTERFACE);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                view.evaluateJavascript(BRIDGE_JS, null);
            }
        });
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /**
     * The page's side of the bridge: messages posted by the bridge script (on the WebView's JavaScript thread).
     */
    public class PageMessages {
        @JavascriptInterface
        public void postMessage(String message) throws JSONException {
            JSONObject json = new JSONObject(message);
            final BridgeHandler handler = handlers.get(json.optString("handlerName"));
            final String data = json.isNull("data") ? null : json.optString("data");
            final String callbackId = json.optString("callbackId");
            if (handler == null) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String responseData) {
                            sendResponse(callbackId, responseData);
                        }
                    });
                }
            });
        }
    }

    private void sendResponse(final String callbackId, String responseData) {
        final String message;
        try {
            message = new JSONObject().put("responseId", callbackId).put("responseData", responseData).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + message + ");", null);
            }
        });
    }
}
