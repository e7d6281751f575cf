/*
 * Shows an editor for the anchor's nickname and actor fields, visible only while the view model's
 * profileEdit state has editNickname set. Text watchers copy each EditText into stateNickname and
 * stateActor, and a watchStates block derives the length counters and whether save is enabled from
 * those states and the stored profile. Save runs setNicknameActor on the IO dispatcher, then shows
 * a toast and closes on the main thread. Closing goes through onBackPressed, which asks the view
 * model to hide the editor, and the profileEdit observer then sets the visibility. The back
 * handler and both observers are set up on attach, and the observers are disposed on detach.
 */
package com.easefun.polyv.livedemo.anchor.shared.view.myself

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.easefun.polyv.livecommon.module.utils.PLVToast
import com.easefun.polyv.livecommon.ui.widget.PLVStatusBarPadding
import com.easefun.polyv.livecommon.ui.widget.roundview.PLVRoundRectConstraintLayout
import com.easefun.polyv.livedemo.R
import com.easefun.torlevo.livedemo.anchor.shared.di.localAnchorDependScope
import com.easefun.torlevo.livedemo.anchor.shared.di.localOnBackPressHandler
import com.easefun.torlevo.livedemo.anchor.shared.viewmodel.PLVLoginAnchorViewModel
import com.pelrinex.foundationsdk.component.remember.PLVRememberState
import com.pelrinex.thirdpart.blankj.utilcode.util.KeyboardUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.torlevo.android.common.libs.lang.misc.once
import net.torlevo.android.common.libs.lang.state.MutableState
import net.torlevo.android.common.libs.lang.state.mutableStateOf
import net.torlevo.android.common.libs.lang.state.watchStates

/**
 * 修改昵称&实际身份布局
 */
class PLVLoginAnchorProfileEditNicknameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    //<editor-fold desc="视图">
    private val edgePaddingTop: PLVStatusBarPadding by lazy { findViewById<PLVStatusBarPadding>(R.id.plv_edge_padding_top) }
    private val loginAnchorProfileEditBackIv: ImageView by lazy { findViewById<ImageView>(R.id.plv_login_anchor_profile_edit_back_iv) }
    private val loginAnchorProfileEditTitleTv: TextView by lazy { findViewById<TextView>(R.id.plv_login_anchor_profile_edit_title_tv) }
    private val loginAnchorProfileEditSaveTv: TextView by lazy { findViewById<TextView>(R.id.plv_login_anchor_profile_edit_save_tv) }

    private val loginAnchorProfileEditNickLabel: TextView by lazy { findViewById<TextView>(R.id.plv_login_anchor_profile_edit_nick_label) }
    private val loginAnchorProfileEditNickLayout: PLVRoundRectConstraintLayout by lazy { findViewById<PLVRoundRectConstraintLayout>(R.id.plv_login_anchor_profile_edit_nick_layout) }
    private val loginAnchorProfileEditNickEt: EditText by lazy { findViewById<EditText>(R.id.plv_login_anchor_profile_edit_nick_et) }
    private val loginAnchorProfileEditNickSizeTv: TextView by lazy { findViewById<TextView>(R.id.plv_login_anchor_profile_edit_nick_size_tv) }

    private val loginAnchorProfileEditActorLabel: TextView by lazy { findViewById<TextView>(R.id.plv_login_anchor_profile_edit_actor_label) }
    private val loginAnchorProfileEditActorLayout: PLVRoundRectConstraintLayout by lazy { findViewById<PLVRoundRectConstraintLayout>(R.id.plv_login_anchor_profile_edit_actor_layout) }
    private val loginAnchorProfileEditActorEt: EditText by lazy { findViewById<EditText>(R.id.plv_login_anchor_profile_edit_actor_et) }
    private val loginAnchorProfileEditActorSizeTv: TextView by lazy { findViewById<TextView>(R.id.plv_login_anchor_profile_edit_actor_size_tv) }
    //</editor-fold>

    //<editor-fold desc="状态">
    private val stateNickname: MutableState<String> = mutableStateOf("")
    private val stateActor: MutableState<String> = mutableStateOf("")
    //</editor-fold>

    private val registerOnBackPress = once {
        // The handler returns onBackPressed's result, which is true only while the editor is open,
        // so back presses are left alone at other times.
        localOnBackPressHandler.on(this).current()?.register(20) {
            onBackPressed()
        }
    }

    init {
        // Inflation must come before watchEditText and the click listeners, because the lazy view
        // lookups would find nothing without the inflated children.
        LayoutInflater.from(context).inflate(R.layout.plv_login_anchor_profile_edit_nickname_layout, this)

        watchEditText()
        loginAnchorProfileEditBackIv.setOnClickListener {
            clearEditTextFocus()
            onBackPressed()
        }
        loginAnchorProfileEditSaveTv.setOnClickListener {
            clearEditTextFocus()
            // The text is read before launching, so the coroutine saves exactly what was shown
            // when save was tapped.
            val nickname = stateNickname.value ?: ""
            val actor = stateActor.value ?: ""
            // If the dependency scope or its CoroutineScope is missing, the safe calls skip
            // everything, so nothing is saved and the editor stays open.
            localAnchorDependScope.on(this).current()?.get(CoroutineScope::class.java)?.launch(Dispatchers.IO) {
                runCatching {
                    // A missing view model throws here, and runCatching turns that, like any save
                    // error, into the failure toast.
                    getViewModel()!!.setNicknameActor(nickname, actor)
                }.also { result ->
                    // the save runs on IO; the toast and the close touch views, so they go back to the main thread
                    withContext(Dispatchers.Main) {
                        result.onSuccess {
                            PLVToast.Builder.context(context)
                                .setText(R.string.plv_login_anchor_profile_save_sucess)
                                .show()
                        }.onFailure {
                            PLVToast.Builder.context(context)
                                .setText(R.string.plv_login_anchor_profile_save_failed)
                                .show()
                        }
                        // The editor closes after both success and failure.
                        onBackPressed()
                    }
                }
            }
        }

        // 及时隐藏软键盘
        setOnClickListener { clearEditTextFocus() }
    }

    private fun getViewModel(): PLVLoginAnchorViewModel? {
        return localAnchorDependScope.on(this).current()?.get(PLVLoginAnchorViewModel::class.java)
    }

    //<editor-fold desc="处理输入框">
    private fun watchEditText() {
        loginAnchorProfileEditNickEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // This also fires for the setText prefill on attach, so the state follows the
                // loaded profile and not just typing.
                stateNickname.value = s?.toString() ?: ""
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        loginAnchorProfileEditActorEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                stateActor.value = s?.toString() ?: ""
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }
    //</editor-fold>

    //<editor-fold desc="生命周期">
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isInEditMode) {
            return
        }

        registerOnBackPress()

        getViewModel()!!.profileEdit
            .observe { state ->
                val editNickname = state.editNickname
                // The body runs only when editNickname differs from the last remembered value. For
                // example, two emissions of true in a row prefill once, so a repeated state does
                // not wipe text the user is typing.
                PLVRememberState.rememberStateOf(this, "onVisibleChanged").compareLastAndSet(editNickname).ifNotEquals {
                    if (editNickname) {
                        val profile = getViewModel()?.profile?.value
                        val nickname = profile?.nickname ?: ""
                        // A null profile prefills empty strings, and blank fields keep save
                        // disabled.
                        loginAnchorProfileEditNickEt.setText(nickname, TextView.BufferType.EDITABLE)
                        val actor = profile?.actor ?: ""
                        loginAnchorProfileEditActorEt.setText(actor, TextView.BufferType.EDITABLE)
                    }
                    this@PLVLoginAnchorProfileEditNicknameLayout.visibility = if (editNickname) View.VISIBLE else View.GONE
                }
            }
            .disposeOnDetached(this)
        watchStates {
            // If the profile or a field is null, a String never equals it, so modified is true and
            // save depends only on both fields being non-blank.
            val initialNickname = getViewModel()!!.profile.value?.nickname
            val initialActor = getViewModel()!!.profile.value?.actor
            val nickname = stateNickname.value ?: ""
            val actor = stateActor.value ?: ""
            // The limits of 30 and 10 are only displayed here; nothing in this class rejects
            // longer text.
            loginAnchorProfileEditNickSizeTv.text = "${nickname.length}/30"
            loginAnchorProfileEditActorSizeTv.text = "${actor.length}/10"
            val modified = !(nickname == initialNickname && actor == initialActor)
            // Save needs both fields non-blank and at least one changed. For example, "Ann" with a
            // blank actor stays disabled, and the untouched profile values also stay disabled.
            loginAnchorProfileEditSaveTv.isEnabled = nickname.isNotBlank() && actor.isNotBlank() && modified
        }.disposeOnDetached(this)
    }
    //</editor-fold>

    private fun clearEditTextFocus() {
        loginAnchorProfileEditNickEt.clearFocus()
        loginAnchorProfileEditActorEt.clearFocus()
        // Focus is cleared and the keyboard hidden before closing or saving, so the keyboard does
        // not stay up over the hidden view.
        KeyboardUtils.hideSoftInput(this)
    }

    /**
     * Returns true when it closed the editor, which it does by setting editNickname to false
     * through the view model. It returns false when the editor was not open or the view model is
     * unavailable.
     */
    private fun onBackPressed(): Boolean {
        val viewModel = getViewModel()
        val profileEditState = viewModel?.profileEdit?.value
        if (profileEditState?.editNickname == true) {
            getViewModel()?.showEditNickname(false)
            return true
        }
        return false
    }
}
