package net.torlevo.android.player.business.scene.common.player

import net.torlevo.android.player.business.scene.auxiliary.player.IPLVAuxiliaryMediaPlayer
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaBitRate
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaOutputMode
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaRoute
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaSubtitle
import net.torlevo.android.player.business.scene.common.player.listener.IPLVMediaPlayerBusinessListenerRegistry
import net.torlevo.android.player.core.api.IPLVMediaPlayerCore

/**
 * 媒体播放器
 *
 */
public interface IPLVMediaPlayer : IPLVMediaPlayerCore {

  /**
   * 业务层的事件监听器注册表
   */
  public val businessListenerRegistry: IPLVMediaPlayerBusinessListenerRegistry

  /**
   * 设置媒体资源
   *
   * @param mediaResource 媒体资源
   */

  public fun setMediaResource(mediaResource: PLVMediaResource)

  /**
   * 是否自动继续播放
   *
   * @param autoContinue true 为自动继续，false 为不自动继续
   */
  public fun setAutoContinue(autoContinue: Boolean)

  /**
   * 切换线路
   *
   * @param route 线路
   */
  public fun changeRoute(route: PLVMediaRoute)

  /**
   * 切换码率
   *
   * @param bitRate 码率
   */
  public fun changeBitRate(bitRate: PLVMediaBitRate)

  /**
   * 重新加载并播放当前媒体资源
   */
  public fun restart()

  /**
   * 切换视频内容输出模式
   */
  public fun changeMediaOutputMode(outputMode: PLVMediaOutputMode)

  //<editor-fold desc="展示字幕">

  /**
   * 设置需要显示的字幕列表
   *
   * @param subtitles 字幕列表
   */
  public fun setShowSubtitles(subtitles: List<PLVMediaSubtitle>)

  //</editor-fold>

  //<editor-fold desc="外部播放器">

  /**
   * 绑定外部播放器对象
   */
  public fun bindAuxiliaryPlayer(auxiliaryPlayer: IPLVAuxiliaryMediaPlayer)

  //</editor-fold>

}
