/*
 * Both aliases are plain String, so the compiler cannot tell keys from values.
 */
package net.torlevo.android.player.core.api.option

typealias PLVMediaPlayerOptionKey = String

typealias PLVMediaPlayerOptionValue = String
