// Stand-in for the JsBridge fork net.plv.android.jsbridge (JitPack only, not served); see BridgeWebView.
package net.plv.android.jsbridge;

/**
 * Sends the answer of a handler back to the page's callback.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
