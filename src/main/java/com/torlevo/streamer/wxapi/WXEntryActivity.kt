/*
 * Passes each intent from WeChat to the shared wxApi with PLVWeiXinHandler as handler, then closes
 * at once; while wxApi is null, the intent is ignored.
 */
package com.torlevo.streamer.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * WeChat answers a request by starting <app package>.wxapi.WXEntryActivity (an alias of this activity in the
 * manifest); the answer goes on to PLVWeiXinHandler.
 */
class WXEntryActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wxApi?.handleIntent(intent, PLVWeiXinHandler)
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent returning the newest intent.
        setIntent(intent)
        wxApi?.handleIntent(intent, PLVWeiXinHandler)
        finish()
    }
}
