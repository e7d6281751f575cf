// Stand-in for the JsBridge fork net.plv.android.jsbridge (JitPack only, not served); see BridgeWebView.
package net.plv.android.jsbridge;

/**
 * Answers one call of the page; the answer goes back through the function.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
