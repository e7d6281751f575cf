/*
 * Builds one fixed table of ijk default options, split into player, format and codec options with
 * string values, and writes each entry into the given storage. Each entry is wrapped as a
 * PLVMediaPlayerOption that keeps its own enum key.
 */
package net.torlevo.android.player.core.ijk.option

import net.torlevo.android.player.core.api.option.PLVMediaPlayerOption
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOptionEnum
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOptionStorage

fun setupDefaultOption(storage: PLVMediaPlayerOptionStorage) {
    // All values are strings, numeric ones included, and there is one entry per key.
    val defaultOptions: Map<PLVMediaPlayerOptionEnum, String> = mapOf(
        PLVMediaPlayerOptionEnum.playerOption("overlay-format") to "842225234",
        PLVMediaPlayerOptionEnum.playerOption("soundtouch") to "1",

        PLVMediaPlayerOptionEnum.playerOption("force-seek-zeroth-to-first") to "1",
        // 丢帧，如果视频读取速度跟不上，则丢掉一些帧
        PLVMediaPlayerOptionEnum.playerOption("framedrop") to "1",

        PLVMediaPlayerOptionEnum.formatOption("allowed_extensions") to "ALL",
        PLVMediaPlayerOptionEnum.formatOption("max_open_fail") to "10",
        PLVMediaPlayerOptionEnum.formatOption("reconnect") to "1",
        PLVMediaPlayerOptionEnum.formatOption("timeout") to "30000000",
        PLVMediaPlayerOptionEnum.formatOption("dns_cache_clear") to "1",
        PLVMediaPlayerOptionEnum.formatOption("hls_seek_optimize") to "1",

        // 跳出内环filter中
        PLVMediaPlayerOptionEnum.codecOption("skip_loop_filter") to "8",
    )
    // Each entry is stored under the same enum instance it is wrapped with.
    defaultOptions.forEach { (option, value) ->
        storage.set(option, PLVMediaPlayerOption(option, value))
    }
}
