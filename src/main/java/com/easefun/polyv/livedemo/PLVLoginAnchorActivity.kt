package com.easefun.polyv.livedemo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.easefun.polyv.livedemo.anchor.shared.view.PLVLoginAnchorLayout
import com.easefun.torlevo.livedemo.anchor.PLVLoginAnchorLanguageBaseActivity
import com.easefun.torlevo.livedemo.anchor.shared.di.anchorBindDependModule
import com.easefun.torlevo.livedemo.anchor.shared.di.anchorNotBindDependModule
import com.easefun.torlevo.livedemo.anchor.shared.di.localAnchorDependScope
import com.easefun.torlevo.livedemo.anchor.shared.di.localOnBackPressHandler
import com.easefun.torlevo.livedemo.anchor.shared.model.PLVLoginAnchorMediator
import com.easefun.torlevo.livedemo.anchor.shared.viewmodel.PLVLoginAnchorViewModel
import com.pelrinex.livescenes.feature.login.anchor.PLVAnchorLoginManager
import com.pelrinex.livescenes.feature.login.anchor.model.PLVAnchorLoginResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.torlevo.android.common.libs.lang.di.DependScope
import net.torlevo.android.common.libs.lang.ui.OnBackPressHandlerContainer

/**
 * 开播入口：以 intent 中的频道号和密码登录主播，登录后显示主播首页（频道、我的）
 */
class PLVLoginAnchorActivity : PLVLoginAnchorLanguageBaseActivity() {

    companion object {
        const val EXTRA_CHANNEL_ID = "channelId"
        const val EXTRA_PASSWORD = "password"

        fun start(context: Context, channelId: String, password: String) {
            context.startActivity(
                Intent(context, PLVLoginAnchorActivity::class.java)
                    .putExtra(EXTRA_CHANNEL_ID, channelId)
                    .putExtra(EXTRA_PASSWORD, password)
            )
        }
    }

    private val coroutineScope = MainScope()
    private val onBackPressHandlers = OnBackPressHandlerContainer()
    private var dependScope: DependScope? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // the home is built anew after the login: restored pager fragments would take its pages without a view
        super.onCreate(null)
        setContentView(R.layout.plv_login_anchor_activity)
        val channelId = intent.getStringExtra(EXTRA_CHANNEL_ID) ?: ""
        val password = intent.getStringExtra(EXTRA_PASSWORD) ?: ""
        coroutineScope.launch {
            withContext(Dispatchers.IO) { PLVAnchorLoginManager.loginAnchor(channelId, password) }
                .onSuccess { showAnchorHome(it) }
                .onFailure {
                    findViewById<View>(R.id.plv_login_anchor_login_progress).visibility = View.GONE
                    findViewById<TextView>(R.id.plv_login_anchor_login_error_tv).text =
                        getString(R.string.plv_login_anchor_login_failed, it.message)
                }
        }
    }

    private fun showAnchorHome(loginAnchorResult: PLVAnchorLoginResult) {
        val scope = DependScope(if (loginAnchorResult.isBindAnchor) anchorBindDependModule else anchorNotBindDependModule)
        dependScope = scope
        scope.get(PLVLoginAnchorMediator::class.java).loginAnchorResult = loginAnchorResult
        // provided on the content view, so that popup menus shown over it find them too
        val root = findViewById<ViewGroup>(android.R.id.content)
        localAnchorDependScope.on(root).provide(scope)
        localOnBackPressHandler.on(root).provide(onBackPressHandlers)
        scope.get(PLVLoginAnchorViewModel::class.java).init()
        val container = findViewById<ViewGroup>(R.id.plv_login_anchor_container)
        container.removeAllViews()
        container.addView(PLVLoginAnchorLayout(this))
        LayoutInflater.from(this).inflate(R.layout.plv_login_anchor_myself_editors, container)
    }

    override fun onBackPressed() {
        if (!onBackPressHandlers.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        coroutineScope.cancel()
        dependScope?.destroy()
        super.onDestroy()
    }
}
