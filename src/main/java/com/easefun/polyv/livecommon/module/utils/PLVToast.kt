package com.easefun.polyv.livecommon.module.utils

import android.content.Context
import androidx.annotation.StringRes
import android.widget.Toast
import net.torlevo.android.common.libs.lang.concurrent.postToMainThread

/**
 * A toast built step by step; [Builder.show] may be called from any thread, the toast is shown on
 * the main thread.
 */
class PLVToast private constructor() {

    class Builder private constructor(private val context: Context) {
        private var text: CharSequence = ""

        fun setText(@StringRes resId: Int): Builder = apply { text = context.getText(resId) }

        fun show() {
            postToMainThread { Toast.makeText(context, text, Toast.LENGTH_SHORT).show() }
        }

        companion object {
            @JvmStatic
            fun context(context: Context): Builder = Builder(context)
        }
    }
}
