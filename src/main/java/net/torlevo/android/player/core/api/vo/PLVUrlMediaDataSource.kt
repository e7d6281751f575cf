package net.torlevo.android.player.core.api.vo

/**
 * <p>
 * 媒体数据源
 * <hr>
 * <p>
 * [PLVUrlMediaDataSource] 通过 String 类型的地址指定媒体
 */
data class PLVUrlMediaDataSource(
  /**
   * 媒体地址，例如直播流地址或回放流地址
   */
  val url: String,
  /**
   * 请求头，可为空
   */
  val headers: Map<String, String>? = null,
) : PLVMediaDataSource()
