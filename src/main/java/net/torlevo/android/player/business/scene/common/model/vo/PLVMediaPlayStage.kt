package net.torlevo.android.player.business.scene.common.model.vo

/**
 * Enumerates playback stages, from head advert through opening, main content and ending to tail
 * advert, plus a stage for ending the switch.
 */
enum class PLVMediaPlayStage {
    /**
     * 片头广告
     */
    HEAD_ADVERT,

    /**
     * 片头
     */
    PLAYER_OPENING,

    /**
     * 主要内容
     */
    MAIN_CONTENT,

    /**
     * 片尾
     */
    PLAYER_ENDING,

    /**
     * 片尾广告
     */
    TAIL_ADVERT,

    /**
     * 切换结束阶段
     */
    END_STAGE;

    /**
     * This is true for every stage except MAIN_CONTENT and END_STAGE.
     */
    fun isAuxiliaryStage() = this in arrayOf(
        HEAD_ADVERT, PLAYER_OPENING, PLAYER_ENDING, TAIL_ADVERT
    )
}
