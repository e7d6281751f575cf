/*
 * Three option categories, each fixed to its own integer index.
 */
package net.torlevo.android.player.core.api.option

/**
 * 播放器选项的类别，[index] 为 IJK 的选项类别号
 */
enum class PLVMediaPlayerOptionCategory(val index: Int) {
    CATEGORY_FORMAT(1),
    CATEGORY_CODEC(2),
    CATEGORY_PLAYER(4)
}
