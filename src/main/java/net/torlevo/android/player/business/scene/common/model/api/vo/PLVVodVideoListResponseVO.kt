/*
 * Holds a video-list reply: a code, a message and a status, plus a list of VodVideo entries that
 * each carry one video's fields. Every field is nullable.
 */
package net.torlevo.android.player.business.scene.common.model.api.vo

data class PLVVodVideoListResponseVO(
    val code: Int?,
    val data: List<VodVideo>?,
    val message: String?,
    val status: String?
) {
  /**
   * Produces the same text a generated data-class toString would. A null field prints as "null",
   * and data prints through List.toString, which calls VodVideo.toString for each entry.
   */
  override fun toString(): String {
    return StringBuilder().append("PLVVodVideoListResponseVO(code=")
        .append(code)
        .append(", data=")
        .append(data)
        .append(", message=")
        .append(message)
        .append(", status=")
        .append(status)
        .append(")")
        .toString()
  }

  /**
   * filesize is a list of Long while sourcefilesize is a single Long, and numeric-looking fields
   * such as duration and playerwidth are kept as strings.
   */
  data class VodVideo(
      val cataid: String?,
      val cataname: String?,
      val describ: String?,
      val duration: String?,
      val filesize: List<Long>?,
      val first_image: String?,
      val formatPtime: String?,
      val playerheight: String?,
      val playerwidth: String?,
      val ptime: String?,
      val sourcefilesize: Long?,
      val status: String?,
      val statusCN: String?,
      val tag: String?,
      val times: String?,
      val title: String?,
      val uploader: String?,
      val vid: String?
  ) {
    /**
     * Lists all eighteen properties in declaration order, in the generated format.
     */
    override fun toString(): String {
      return "VodVideo(cataid=$cataid, cataname=$cataname, describ=$describ, duration=$duration, filesize=$filesize, first_image=$first_image, formatPtime=$formatPtime, playerheight=$playerheight, playerwidth=$playerwidth, ptime=$ptime, sourcefilesize=$sourcefilesize, status=$status, statusCN=$statusCN, tag=$tag, times=$times, title=$title, uploader=$uploader, vid=$vid)"
    }
  }
}
