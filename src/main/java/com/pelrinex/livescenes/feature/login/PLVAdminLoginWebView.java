/*
 * Sets up a WebView for the admin login page, with a fixed user agent and three JS bridge calls.
 * The page can save or clear the remembered account, ask to quit, and request the locally stored
 * account. Each call is forwarded to an optional handler set by the host through chainable
 * setters. The save and read paths share the "adminData" key in SPUtils storage. Destroying the
 * view wipes cookies and web storage, so the next login starts without a session.
 */
package com.pelrinex.livescenes.feature.login;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;

import com.pelrinex.foundationsdk.log.PLVCommonLog;
import com.pelrinex.foundationsdk.utils.PLVGsonUtil;
import com.pelrinex.foundationsdk.web.PLVWebview;
import com.pelrinex.thirdpart.blankj.utilcode.util.SPUtils;

import net.plv.android.jsbridge.BridgeHandler;
import net.plv.android.jsbridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class PLVAdminLoginWebView extends PLVWebview {
    // <editor-fold defaultstate="collapsed" desc="常量">
    private static final String TAG = PLVAdminLoginWebView.class.getSimpleName();
    private static final String LIVE_ADMIN_ANDROID = "TORLEVO_LIVE_ADMIN_Android";
    private static final String ADMIN_LOGIN_URL = "https://admin.live-sdk.example/";
    /**
     * Replaces the whole user agent string rather than appending to the default one.
     */
    private static final String ADMIN_UA = "1.34.2 " + LIVE_ADMIN_ANDROID;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="JsBridge跳转方法">
    // 调转方法
    // 保存账号信息(记住密码功能)
    private static final String SAVE_ACCOUNT_INFO = "saveAccountInfo";
    // 退出WebView
    private static final String QUIT_WEB_VIEW = "quitWebView";
    // 获取本地账号信息
    private static final String GET_LOCAL_ACCOUNT_INFO = "getAppLocalAccountInfo";
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="跳转回调">
    // 保存账号密码 回调
    private BridgeHandler onSaveAccountInfoHandler;
    // 退出 WebView 回调
    private BridgeHandler onQuitWebViewHandler;
    // 获取本地账号信息 回调
    private BridgeHandler onGetAppLocalAccountInfoHandler;
    // </editor-fold>

    public PLVAdminLoginWebView(Context context) {
        this(context, null);
    }

    public PLVAdminLoginWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PLVAdminLoginWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after the superclass constructor, so the user agent is in place before loadWeb
        // loads the page.
        initUA();
    }

    // <editor-fold defaultstate="collapsed" desc="JSBridge 注册 与 callback">
    @Override
    public void registerHandler() {
        //保存账号返回
        registerHandler(SAVE_ACCOUNT_INFO, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                onSaveAccountInfo(data, function);
            }
        });

        //退回上一级
        registerHandler(QUIT_WEB_VIEW, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                onQuitWebView(data, function);
            }
        });

        //获取本地账号信息
        registerHandler(GET_LOCAL_ACCOUNT_INFO, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                onGetAppLocalAccountInfo(function);
            }
        });
    }

    /**
     * data格式：
     * {
     *     data: 'string',  //String格式 账号信息 remember 为true时
     *     remember: 'string' // 是否保存到本地  'false' or 'true'
     * }
     */
    private void onSaveAccountInfo(String data, CallBackFunction function) {
        // The host handler runs first, but persistence below happens whether or not a handler is
        // set.
        if (onSaveAccountInfoHandler != null) {
            onSaveAccountInfoHandler.handler(data, function);
            PLVCommonLog.i(TAG, "onSaveAccountInfo: ");
        } else {
            PLVCommonLog.w(TAG, "onSaveAccountInfoHandler is null");
        }
        // 用SP保存或清空
        try {
            // If the JSON is invalid, the host handler has already been called, but nothing is
            // saved or cleared.
            JSONObject jsonObject = new JSONObject(data);
            String remember = jsonObject.optString("remember");
            String accountInfo = jsonObject.optString("data");
            // Only the string "true" keeps the account. A missing, "false" or any other value
            // clears the stored data and marks remember as off.
            if ("true".equals(remember)) {
                SPUtils.getInstance().put("adminRemember", true);// 标识 记住密码
                SPUtils.getInstance().put("adminData", accountInfo); // 保存当前用户的账号密码
            } else {
                SPUtils.getInstance().put("adminRemember", false);// 标识 不记住密码不保存到本地
                SPUtils.getInstance().put("adminData", ""); // 删除以前用户的账号密码
                PLVCommonLog.i(TAG, "onSaveAccountInfo false save nothing");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onQuitWebView(String data, CallBackFunction function) {
        // Without a handler the bridge call is ignored and the page's callback is never invoked.
        if (onQuitWebViewHandler != null) {
            onQuitWebViewHandler.handler(data, function);
            PLVCommonLog.d(TAG, data);
        }
    }

    private void onGetAppLocalAccountInfo(CallBackFunction function) {
        // Storage is read only when a handler is set; otherwise the page's callback never gets a
        // reply. The value is whatever the last "remember" save stored, or an empty string after a
        // clear.
        if (onGetAppLocalAccountInfoHandler != null) {
            String adminLoginData = SPUtils.getInstance().getString("adminData");
            onGetAppLocalAccountInfoHandler.handler(PLVGsonUtil.toJsonSimple(adminLoginData), function);
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="加载 URL">
    @Override
    public void loadWeb() {
        loadUrl(ADMIN_LOGIN_URL);
    }

    @Override
    public void destroy() {
        // Clears the session before tearing down the WebView, so a later login page cannot reuse
        // it.
        clearCookies(getContext());
        super.destroy();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="回调设置">
    public PLVAdminLoginWebView setOnSaveAccountInfoHandler(BridgeHandler onSaveAccountInfoHandler) {
        // Handlers must be set before the page calls the bridge, because each call reads the field
        // at that moment.
        this.onSaveAccountInfoHandler = onSaveAccountInfoHandler;
        return this;
    }

    public PLVAdminLoginWebView setOnQuitWebView(BridgeHandler onQuitWebViewHandler) {
        this.onQuitWebViewHandler = onQuitWebViewHandler;
        return this;
    }

    public PLVAdminLoginWebView setOnGetAppLocalAccountInfo(BridgeHandler onGetAppLocalAccountInfoHandler) {
        this.onGetAppLocalAccountInfoHandler = onGetAppLocalAccountInfoHandler;
        return this;
    }
    // </editor-fold>

    public static void clearCookies(Context context) {
        // Creates the CookieSyncManager instance that the pre-Lollipop branch later fetches with
        // getInstance.
        CookieSyncManager.createInstance(context);
        //清除cookie即可彻底清空。
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Removal with a null callback runs asynchronously; flush then persists the cleared
            // cookie store.
            cookieManager.removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            cookieManager.removeAllCookie();//为了兼容低版本
            CookieSyncManager.getInstance().sync();
        }

        //清除localStorage
        WebStorage.getInstance().deleteAllData();
    }

    private void initUA(){
        getSettings().setUserAgentString(ADMIN_UA);
    }

}
