/*
 * Pairs an option descriptor with the value chosen for it.
 */
package net.torlevo.android.player.core.api.option

data class PLVMediaPlayerOption(val option: PLVMediaPlayerOptionEnum, val value: PLVMediaPlayerOptionValue)
