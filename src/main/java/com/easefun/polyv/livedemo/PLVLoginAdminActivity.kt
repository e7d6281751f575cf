package com.easefun.polyv.livedemo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.pelrinex.livescenes.feature.login.PLVAdminLoginWebView

/**
 * The admin login page: hosts PLVAdminLoginWebView; the page's quit call closes it.
 */
class PLVLoginAdminActivity : AppCompatActivity() {
    private lateinit var adminLoginWebView: PLVAdminLoginWebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adminLoginWebView = PLVAdminLoginWebView(this)
        adminLoginWebView
            .setOnQuitWebView { _, _ -> finish() }
            .setOnGetAppLocalAccountInfo { data, function -> function.onCallBack(data) }
        setContentView(adminLoginWebView)
        adminLoginWebView.loadWeb()
    }

    override fun onDestroy() {
        adminLoginWebView.destroy()
        super.onDestroy()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, PLVLoginAdminActivity::class.java))
        }
    }
}
