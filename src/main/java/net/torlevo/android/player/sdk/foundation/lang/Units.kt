/*
 * These are aliases, not copies, of the common libs' unit types, so values pass between both
 * without conversion.
 */
package net.torlevo.android.player.sdk.foundation.lang

/** The units of the common libs, shared by this kit's [Duration] and [FileSize]. */
typealias TimeUnit = net.torlevo.android.common.libs.lang.TimeUnit
typealias FileSizeUnit = net.torlevo.android.common.libs.lang.FileSizeUnit
