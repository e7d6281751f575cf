/*
 * Keeps the shared wxApi registered with its app id. register stores the id, registers it at once
 * and listens for the WeChat refresh broadcast; each broadcast then registers the stored id again.
 * If wxApi is still null when a call arrives, that registration is skipped.
 */
package com.torlevo.streamer.wxapi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.pelrinex.foundationsdk.log.PLVCommonLog

/**
 * 注册AppId广播接收器，负责监听微信刷新注册AppID
 */
object PLVWeiXinRegisterBroadcastReceiver : BroadcastReceiver() {

    /**
     * Stays null until register runs, so a broadcast that arrives before then does nothing.
     */
    private var appId: String? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        appId?.let { wxApi?.registerApp(it) }
    }

    /**
     * The refresh broadcast comes from the WeChat app, so the receiver is registered as exported.
     */
    fun register(context: Context, appId: String) {
        this.appId = appId
        wxApi?.registerApp(appId)
        // Any failure to register the receiver is only logged, and the immediate registerApp above
        // still stays in effect.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val filter = IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")
                context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val filter = IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")
                context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED)
            } else {
                val filter = IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")
                context.registerReceiver(this, filter)
            }
        } catch (e: Throwable) {
            PLVCommonLog.exception(e)
        }
    }
}
