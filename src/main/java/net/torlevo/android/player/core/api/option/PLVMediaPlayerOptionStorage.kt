/*
 * Holds chosen option values in insertion order, one per descriptor. A blank value deletes the
 * entry, so getOrDefault falls back to the descriptor's default.
 */
package net.torlevo.android.player.core.api.option

/**
 * 播放器选项的存储
 */
class PLVMediaPlayerOptionStorage {

    private val options = linkedMapOf<PLVMediaPlayerOptionEnum, PLVMediaPlayerOption>()

    operator fun set(option: PLVMediaPlayerOptionEnum, value: PLVMediaPlayerOption) {
        options[option] = value
        // 如果当前值为空，则移除掉此选项，应用回默认选项
        if (value.value.isBlank()) {
            options.remove(option)
        }
    }

    /**
     * Builds a new storage and leaves both operands unchanged. For a shared descriptor the right
     * side's value wins but keeps the left side's position: {A=1,B=2} + {B=3,C=4} gives
     * {A=1,B=3,C=4}.
     */
    operator fun plus(other: PLVMediaPlayerOptionStorage): PLVMediaPlayerOptionStorage {
        val merged = PLVMediaPlayerOptionStorage()
        merged.options.putAll(this.options)
        merged.options.putAll(other.options)
        return merged
    }

    operator fun get(option: PLVMediaPlayerOptionEnum) = options[option]

    fun getOrDefault(option: PLVMediaPlayerOptionEnum): PLVMediaPlayerOption = options[option] ?: option.defaultValue()

    fun getValues(): Collection<PLVMediaPlayerOption> = options.values

    fun clean() {
        options.clear()
    }
}
