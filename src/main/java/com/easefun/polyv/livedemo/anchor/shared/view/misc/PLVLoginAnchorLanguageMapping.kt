package com.easefun.polyv.livedemo.anchor.shared.view.misc

import com.easefun.polyv.livedemo.R
import net.torlevo.android.common.libs.lang.getString

object PLVLoginAnchorLanguageMapping {
    // Language names are shown in their own language; only "follow system" is localized
    fun readableNoTranslate(lang: Int) = when (lang) {
        // Codes 1 to 5 map to fixed names; any other code falls back to follow system.
        1 -> "English"
        2 -> "简体中文"
        3 -> "繁體中文"
        4 -> "日本語"
        5 -> "한국어"
        else -> getString(R.string.plv_login_anchor_language_follow_system)
    }
}
