/*
 * Renders the anchor's own profile page as a view: the constructor inflates the layout and wires
 * click handlers, and attaching to a window binds the profile and language state. Each click
 * either starts an activity directly or asks the view model to show an edit screen. The view model
 * is looked up through the view's dependency scope on every call instead of being cached. The
 * profile observer writes canEditAvatar, which the avatar click handler reads. Both observers are
 * disposed when the view detaches.
 */
package com.easefun.polyv.livedemo.anchor.shared.view.myself

import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.easefun.polyv.livecommon.module.utils.imageloader.loadImage
import com.easefun.polyv.livedemo.PLVContractActivity
import com.easefun.polyv.livedemo.PLVLoginAdminActivity
import com.easefun.polyv.livedemo.R
import com.easefun.torlevo.livedemo.anchor.shared.di.localAnchorDependScope
import com.easefun.torlevo.livedemo.anchor.shared.di.localOnBackPressHandler
import com.easefun.polyv.livedemo.anchor.shared.view.misc.PLVLoginAnchorLanguageMapping
import com.easefun.torlevo.livedemo.anchor.shared.viewmodel.PLVLoginAnchorViewModel
import com.easefun.polyv.streamercast.scenes.PLVSCScanConnectActivity

import de.hdodenhof.circleimageview.CircleImageView

import net.torlevo.android.common.libs.lang.misc.once
import net.torlevo.android.common.libs.lang.state.watchStates

class PLVLoginAnchorMyselfLayout(
  context: Context
) : FrameLayout(context) {

  private val loginAnchorMyselfAvatarIv: CircleImageView by lazy {
    findViewById(R.id.plv_login_anchor_myself_avatar_iv)
  }
  private val loginAnchorMyselfNickActorLl: LinearLayout by lazy {
    findViewById(R.id.plv_login_anchor_myself_nick_actor_ll)
  }
  private val loginAnchorMyselfNickTv: TextView by lazy {
    findViewById(R.id.plv_login_anchor_myself_nick_tv)
  }
  private val loginAnchorMyselfActorTv: TextView by lazy {
    findViewById(R.id.plv_login_anchor_myself_actor_tv)
  }
  private val loginAnchorMyselfEditProfileIv: ImageView by lazy {
    findViewById(R.id.plv_login_anchor_myself_edit_profile_iv)
  }
  private val loginAnchorMyselfActionsLayout: LinearLayout by lazy {
    findViewById(R.id.plv_login_anchor_myself_actions_layout)
  }
  private val loginAnchorMyselfScreencastLayout: LinearLayout by lazy {
    findViewById(R.id.plv_login_anchor_myself_screencast_layout)
  }
  private val loginAnchorMyselfContractLayout: LinearLayout by lazy {
    findViewById(R.id.plv_login_anchor_myself_contract_layout)
  }
  private val loginAnchorMyselfAdminLayout: LinearLayout by lazy {
    findViewById(R.id.plv_login_anchor_myself_admin_layout)
  }
  private val loginAnchorMyselfLanguageLayout: LinearLayout by lazy {
    findViewById(R.id.plv_login_anchor_myself_language_layout)
  }
  private val loginAnchorMyselfLanguageTv: TextView by lazy {
    findViewById(R.id.plv_login_anchor_myself_language_tv)
  }
  private val loginAnchorMyselfLogoutLayout: LinearLayout by lazy {
    findViewById(R.id.plv_login_anchor_myself_logout_layout)
  }
  private val loginAnchorVersionTv: TextView by lazy {
    findViewById(R.id.plv_login_anchor_version_tv)
  }

  /**
   * Starts true, so avatar taps go through until the first profile emission says otherwise.
   */
  private var canEditAvatar = true

  /**
   * Lazy, so the popup is only built on first use: the logout click, or a back press routed to it.
   */
  internal val exitPopupMenu: PLVLoginAnchorExitPopupMenu by lazy {
    PLVLoginAnchorExitPopupMenu(context)
  }

  /**
   * The registration is wrapped in once and invoked from onAttachedToWindow, so a later re-attach
   * goes through the wrapper again rather than calling register directly. It registers with
   * argument 10 and hands each back press to the exit popup menu. If the current handler is null,
   * nothing is registered.
   */
  private val registerOnPress = once {
    localOnBackPressHandler.on(this@PLVLoginAnchorMyselfLayout).current()?.register(10) {
      exitPopupMenu.onBackPress()
    }
  }

  init {
    // Inflation must come before the listeners below, because each lazy view lookup searches this
    // layout's children.
    LayoutInflater.from(context).inflate(R.layout.plv_login_anchor_myself_fragment_layout, this)

    loginAnchorMyselfContractLayout.setOnClickListener {
      val intent = Intent(context, PLVContractActivity::class.java)
      intent.putExtra("key_is_private_policy", true) // 隐私政策
      context.startActivity(intent)
    }
    loginAnchorMyselfAvatarIv.setOnClickListener {
      if (!canEditAvatar) return@setOnClickListener
      // The view model may be absent from the scope, in which case the tap does nothing.
      getViewModel()?.showEditAvatar(true)
    }
    loginAnchorMyselfNickActorLl.setOnClickListener {
      getViewModel()?.showEditNickname(true)
    }
    loginAnchorMyselfEditProfileIv.setOnClickListener {
      getViewModel()?.showEditNickname(true)
    }
    loginAnchorMyselfScreencastLayout.setOnClickListener {
      // The cast needs this layout to be built with a FragmentActivity context, otherwise the
      // click throws ClassCastException.
      PLVSCScanConnectActivity.start(context as FragmentActivity)
    }
    loginAnchorMyselfAdminLayout.setOnClickListener {
      PLVLoginAdminActivity.start(context)
    }
    loginAnchorMyselfLanguageLayout.setOnClickListener {
      getViewModel()?.showEditLanguage(true)
    }
    loginAnchorMyselfLogoutLayout.setOnClickListener {
      exitPopupMenu.show()
    }
    loginAnchorVersionTv.text = "v1.34.2"
  }

  /**
   * Resolved on every call, so the result follows whatever scope the view currently sits in.
   */
  private fun getViewModel(): PLVLoginAnchorViewModel? =
    localAnchorDependScope.on(this).current()?.get(PLVLoginAnchorViewModel::class.java)

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // Skips scope lookups in the layout editor, where no view model exists.
    if (isInEditMode) return
    registerOnPress()

    // Here the view model must be present when the view attaches, otherwise the non-null assertion
    // throws.
    getViewModel()!!
      .profile
      .observe {
        canEditAvatar = it.canEditAvatar
        loginAnchorMyselfAvatarIv.loadImage(it.avatar)
        loginAnchorMyselfNickTv.text = it.nickname ?: ""
        loginAnchorMyselfActorTv.text = it.actor ?: ""
        // A null or blank actor hides the row, for example "  " gives GONE, while "host" stays
        // visible.
        loginAnchorMyselfActorTv.visibility = if (it.actor.isNullOrBlank()) View.GONE else View.VISIBLE
      }
      .disposeOnDetached(this)

    // Re-runs when the language state it reads changes. A null language value falls back to 0
    // before mapping to display text.
    watchStates {
      loginAnchorMyselfLanguageTv.text = PLVLoginAnchorLanguageMapping
        .readableNoTranslate(getViewModel()!!.currentLanguage.value ?: 0)
    }.disposeOnDetached(this)
  }
}
