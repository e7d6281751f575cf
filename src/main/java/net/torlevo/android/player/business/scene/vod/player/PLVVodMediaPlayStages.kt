/*
 * Builds the ordered stage list for a VOD video from its JSON: head adverts, opening teaser, main
 * content, ending teaser, tail adverts. PLVVodMediaPlayer splits this list at the main content. It
 * shows the earlier entries on the auxiliary player before playback and the later ones after
 * completion.
 */
package net.torlevo.android.player.business.scene.vod.player

import net.torlevo.android.player.business.scene.auxiliary.model.vo.PLVAuxiliaryMediaDataSource
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoJsonVO
import net.torlevo.android.player.business.scene.common.model.api.vo.headTeaserTime
import net.torlevo.android.player.business.scene.common.model.api.vo.headTeaserUrl
import net.torlevo.android.player.business.scene.common.model.api.vo.isShowHeadTeaser
import net.torlevo.android.player.business.scene.common.model.api.vo.isShowTailTeaser
import net.torlevo.android.player.business.scene.common.model.api.vo.tailTeaserTime
import net.torlevo.android.player.business.scene.common.model.api.vo.tailTeaserUrl
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaPlayStage
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaPlayTargetContent
import net.torlevo.android.player.core.api.vo.PLVMediaDataSource

/** adMatter.location of head and tail adverts, adMatter.adtype of an image advert */
private const val ADVERT_LOCATION_HEAD = "1"
private const val ADVERT_LOCATION_TAIL = "3"
private const val ADVERT_TYPE_IMAGE = 1

/**
 * 视频JSON中各播放阶段的内容，按 PLVMediaPlayStage 的顺序：片头广告、片头、主要内容、片尾、片尾广告；
 * 广告展示 timesize 秒，skipenabled 时可跳过；片头片尾展示 teaser_time/tail_time 秒，可跳过
 */
internal fun PLVVodVideoJsonVO.stageContents(mainContent: PLVMediaDataSource): List<PLVMediaPlayTargetContent> {
    // Keeps the adverts at the given location that have a URL. The timesize in seconds becomes
    // milliseconds, so 5 gives 5000. A missing timesize gives 0, and a missing skipenabled means
    // the advert is not skippable.
    fun adverts(stage: PLVMediaPlayStage, location: String) = adMatter.orEmpty()
        .filter { it.location == location && it.matterurl != null }
        .map {
            val dataSource = PLVAuxiliaryMediaDataSource(it.matterurl!!, it.adtype == ADVERT_TYPE_IMAGE, (it.timesize ?: 0) * 1000L, it.skipenabled == true)
            PLVMediaPlayTargetContent(stage, emptyList(), dataSource)
        }
    // Yields an empty list when the teaser is hidden or has no URL. Image detection reads the
    // extension before any query, so "a.PNG?t=1" counts as an image. Teasers are always skippable.
    fun teaser(stage: PLVMediaPlayStage, show: Boolean, url: String?, millis: Long) = listOfNotNull(url?.takeIf { show }?.let {
        val isImage = it.substringBefore('?').substringAfterLast('.').lowercase() in listOf("jpg", "jpeg", "png", "gif", "webp")
        PLVMediaPlayTargetContent(stage, emptyList(), PLVAuxiliaryMediaDataSource(it, isImage, millis, true))
    })
    // The main content always appears exactly once, which the player relies on when it looks up
    // its index.
    return adverts(PLVMediaPlayStage.HEAD_ADVERT, ADVERT_LOCATION_HEAD) +
            teaser(PLVMediaPlayStage.PLAYER_OPENING, isShowHeadTeaser(), headTeaserUrl(), headTeaserTime().toMillis()) +
            PLVMediaPlayTargetContent(PLVMediaPlayStage.MAIN_CONTENT, emptyList(), mainContent) +
            teaser(PLVMediaPlayStage.PLAYER_ENDING, isShowTailTeaser(), tailTeaserUrl(), tailTeaserTime().toMillis()) +
            adverts(PLVMediaPlayStage.TAIL_ADVERT, ADVERT_LOCATION_TAIL)
}
