/*
 * Forwards this kit's application context and string lookups to the common libs.
 */
package net.torlevo.android.player.sdk.foundation.app

import android.content.Context
import androidx.annotation.StringRes

/**
 * The application context of the common libs ([net.torlevo.android.common.libs.app.PLVApplicationContext]),
 * in the call forms this kit's callers use.
 */
object PLVApplicationContext {

    @JvmStatic
    fun getApplicationContext(): Context? =
        net.torlevo.android.common.libs.app.PLVApplicationContext.applicationContext

    /**
     * The string resource [resId]; "" without an application context.
     */
    @JvmStatic
    fun getString(@StringRes resId: Int): String = net.torlevo.android.common.libs.lang.getString(resId)
}
