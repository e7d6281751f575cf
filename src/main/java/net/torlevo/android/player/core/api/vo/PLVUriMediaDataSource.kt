package net.torlevo.android.player.core.api.vo

import android.net.Uri

/**
 * <p>
 * 媒体数据源
 * <hr>
 * <p>
 * [PLVUriMediaDataSource] 通过 [Uri] 指定媒体，可用来播放本地视频
 */
data class PLVUriMediaDataSource(
  /**
   * 指向媒体的[Uri]
   */
  val uri: Uri,
  /**
   * 请求头，可为空
   */
  val headers: Map<String, String>? = null,
) : PLVMediaDataSource()
