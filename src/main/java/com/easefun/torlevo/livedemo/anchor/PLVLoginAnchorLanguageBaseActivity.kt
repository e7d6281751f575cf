/*
 * Activities that extend this class get a base context whose locale comes from the stored language
 * choice rather than the device setting, so their resources load in that language.
 */
package com.easefun.torlevo.livedemo.anchor

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import android.support.v4.os.ConfigurationCompat
import android.support.v7.app.AppCompatActivity

import com.easefun.torlevo.livedemo.anchor.shared.viewmodel.usecase.PLVLoginAnchorLanguageStore

import java.util.Locale

open class PLVLoginAnchorLanguageBaseActivity : AppCompatActivity() {
    /**
     * attachBaseContext runs before onCreate, so any resources the activity loads later already
     * use the overridden locale.
     */
    override fun attachBaseContext(context: Context?) {
        super.attachBaseContext(overrideBaseContext(context!!))
    }

    /**
     * On N and later a new configuration context is returned and the given context is left
     * unchanged. Before N, the given context's own resources are updated in place and that same
     * context is returned.
     */
    private fun overrideBaseContext(context: Context): Context {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val locale = getOverrideLocale()
            // This fresh Configuration carries only the locale, so createConfigurationContext
            // keeps every other value from the given context.
            val configuration = Configuration()
            configuration.setLocale(locale)
            configuration.setLocales(LocaleList(locale))
            return context.createConfigurationContext(configuration)
        } else {
            val resources = context.resources
            val displayMetrics = resources.displayMetrics
            val configuration = resources.configuration
            val locale = getOverrideLocale()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLocale(locale)
            } else {
                configuration.locale = locale
            }
            resources.updateConfiguration(configuration, displayMetrics)
            return context
        }
    }

    /**
     * A null store value is treated as 0. Like any value outside 1 to 5, it falls back to the
     * system locale. For example, 4 gives Japanese and 9 gives the device locale.
     */
    private fun getOverrideLocale(): Locale = when (PLVLoginAnchorLanguageStore.current ?: 0) {
        1 -> Locale.ENGLISH
        2 -> Locale.SIMPLIFIED_CHINESE
        3 -> Locale.TRADITIONAL_CHINESE
        4 -> Locale.JAPANESE
        5 -> Locale.KOREAN
        else -> getSystemLocale()
    }

    /**
     * This reads Resources.getSystem() rather than the activity's resources, so it returns the
     * device locale even after the override has been applied.
     */
    private fun getSystemLocale(): Locale {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ConfigurationCompat.getLocales(Resources.getSystem().configuration).get(0)
        } else {
            Locale.getDefault()
        }
    }
}
