package net.torlevo.android.player.business.scene.vod.model.vo

/**
 * One SRT cue while it is parsed (by the player's and the live SDK's parsers): each field stays null until read.
 * Not a data class: the parsers compare items by identity.
 */
class SrtItem {
    var index: Int? = null
    var startTime: Long? = null
    var endTime: Long? = null
    var text: String? = null
}
