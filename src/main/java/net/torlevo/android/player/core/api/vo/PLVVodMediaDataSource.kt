/*
 * Describes a media source as a URL plus optional m3u8 playlist bytes and optional request
 * headers. equals and hashCode are written by hand so the byte array is compared and hashed by its
 * content, which keeps two sources with identical bytes equal.
 */
package net.torlevo.android.player.core.api.vo

/**
 * <p>
 * 媒体数据源
 * <hr>
 * <p>
 * [PLVVodMediaDataSource] 通过地址指定媒体，可同时提供 m3u8 内容
 * <br>
 */
data class PLVVodMediaDataSource(
  /**
   * 媒体地址
   */
  val url: String,
  /**
   * m3u8 内容，为空时直接使用 [url] 播放
   */
  val m3u8Data: ByteArray? = null,
  /**
   * 请求头，可为空
   */
  val headers: Map<String, String>? = null,
) : PLVMediaDataSource() {
  
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false
    
    other as PLVVodMediaDataSource
    
    if (url != other.url) return false
    // Two null arrays count as equal, while exactly one null array makes the sources differ.
    if (m3u8Data != null) {
      if (other.m3u8Data == null) return false
      if (!m3u8Data.contentEquals(other.m3u8Data)) return false
    } else if (other.m3u8Data != null) return false
    if (headers != other.headers) return false
    
    return true
  }
  
  override fun hashCode(): Int {
    var result = url.hashCode()
    result = 31 * result + (m3u8Data?.contentHashCode() ?: 0)
    result = 31 * result + (headers?.hashCode() ?: 0)
    return result
  }
  
  /**
   * m3u8Data prints in the array's default reference form, not as its bytes.
   */
  override fun toString(): String {
    return "PLVVodMediaDataSource(url='$url', m3u8Data=$m3u8Data, headers=$headers)"
  }
  
  
}
