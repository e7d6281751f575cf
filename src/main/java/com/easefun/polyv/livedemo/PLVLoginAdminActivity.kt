package com.easefun.polyv.livedemo

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * 管理员登录页
 */
class PLVLoginAdminActivity : Activity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, PLVLoginAdminActivity::class.java))
        }
    }
}
