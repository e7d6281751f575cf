package com.easefun.polyv.livedemo.anchor.shared.view.myself

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.easefun.polyv.livedemo.R
import com.easefun.polyv.livedemo.anchor.shared.view.misc.PLVLoginAnchorLanguageMapping
import com.easefun.torlevo.livedemo.anchor.shared.di.localAnchorDependScope
import com.easefun.torlevo.livedemo.anchor.shared.di.localOnBackPressHandler
import com.easefun.torlevo.livedemo.anchor.shared.viewmodel.PLVLoginAnchorViewModel
import net.torlevo.android.common.libs.lang.misc.once
import net.torlevo.android.common.libs.lang.state.watchStates

/**
 * The language choice shown while profileEdit.editLanguage is set: 0 follows the system, 1..5 pick a language.
 * Choosing saves it and recreates the activity, whose base applies it.
 */
class PLVLoginAnchorLanguagePickerLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val options = listOf(
        R.id.plv_login_anchor_myself_language_option_0, R.id.plv_login_anchor_myself_language_option_1,
        R.id.plv_login_anchor_myself_language_option_2, R.id.plv_login_anchor_myself_language_option_3,
        R.id.plv_login_anchor_myself_language_option_4, R.id.plv_login_anchor_myself_language_option_5
    )

    private val viewModel: PLVLoginAnchorViewModel?
        get() = localAnchorDependScope.on(this).current()?.get(PLVLoginAnchorViewModel::class.java)

    private val registerOnBackPress = once {
        localOnBackPressHandler.on(this).current()?.register(20) { onBackPressed() }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.plv_login_anchor_myself_language_layout, this, true)
        options.forEachIndexed { language, id ->
            val option = findViewById<TextView>(id)
            option.text = PLVLoginAnchorLanguageMapping.readableNoTranslate(language)
            option.setOnClickListener { choose(language) }
        }
        setOnClickListener { onBackPressed() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isInEditMode) return
        registerOnBackPress()
        watchStates {
            visibility = if (viewModel!!.profileEdit.value?.editLanguage == true) VISIBLE else GONE
        }.disposeOnDetached(this)
    }

    private fun choose(language: Int) {
        val viewModel = viewModel ?: return
        val activity = context as Activity
        viewModel.showEditLanguage(false)
        viewModel.setLanguage(activity, language)
        activity.recreate()
    }

    private fun onBackPressed(): Boolean {
        if (viewModel?.profileEdit?.value?.editLanguage == true) {
            viewModel?.showEditLanguage(false)
            return true
        }
        return false
    }
}
