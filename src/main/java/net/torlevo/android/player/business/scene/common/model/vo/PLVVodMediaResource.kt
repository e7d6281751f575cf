/*
 * Holds the request for an on-demand video: its id, authentication, viewer parameters and local
 * paths to search for the video. It travels between Android components through Parcel, which
 * writes and reads the fields in the same fixed order. The Builder and the build function collect
 * fields step by step and check the required ones.
 */
package net.torlevo.android.player.business.scene.common.model.vo

import android.os.Parcel
import android.os.Parcelable
import javax.annotation.CheckReturnValue

data class PLVVodMediaResource(
  public val videoId: String,
  public val authentication: PLVVodAuthentication,
  public val viewerParam: PLVViewerParam,
  public val localVideoSearchPaths: List<String> = listOf()
) : PLVMediaResource() {

  /**
   * The Parcel constructor reads fields back in this same order, so any change here must be
   * matched there.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(videoId)
    dest.writeParcelable(authentication, flags)
    dest.writeParcelable(viewerParam, flags)
    dest.writeStringList(localVideoSearchPaths)
  }

  /**
   * Each value is forced with !!, so a Parcel lacking a field throws NullPointerException instead
   * of building a partial object.
   */
  public constructor(p: Parcel) : this(
    p.readString()!!,
    p.readParcelable<PLVVodAuthentication>(PLVVodAuthentication::class.java.classLoader)!!,
    p.readParcelable<PLVViewerParam>(PLVViewerParam::class.java.classLoader)!!,
    p.createStringArrayList()!!
  )

  public companion object {
    /**
     * Parcelable CREATOR implementation.
     */
    @JvmField
    public val CREATOR: Parcelable.Creator<PLVVodMediaResource> =
      object : Parcelable.Creator<PLVVodMediaResource> {
        override fun createFromParcel(p: Parcel): PLVVodMediaResource =
          PLVVodMediaResource(p)

        override fun newArray(size: Int): Array<PLVVodMediaResource?> =
          arrayOfNulls(size)
      }

    // The block fills a fresh Builder, then Builder.build runs its required-field checks.
    public inline fun build(block: Builder.() -> Unit): PLVVodMediaResource =
      Builder().apply(block).build()
  }

  public class Builder {

    public var videoId: String? = null
    public var authentication: PLVVodAuthentication? = null
    public var viewerParam: PLVViewerParam? = null
    public var localVideoSearchPaths: List<String>? = null

    /**
     * Throws IllegalArgumentException at the first missing required field; a null search path list
     * becomes empty.
     */
    public fun build(): PLVVodMediaResource {
      requireNotNull(videoId) { "videoId must not be null" }
      requireNotNull(authentication) { "authentication must not be null" }
      requireNotNull(viewerParam) { "viewerParam must not be null" }
      return PLVVodMediaResource(
        videoId = videoId!!,
        authentication = authentication!!,
        viewerParam = viewerParam!!,
        localVideoSearchPaths = localVideoSearchPaths ?: emptyList()
      )
    }

    /**
     * These helpers only build and return a value without setting any property, so the caller must
     * assign the result, for example to authentication.
     */
    @CheckReturnValue
    public inline fun mainAccount(block: PLVVodMainAccountAuthentication.Builder.() -> Unit): PLVVodMainAccountAuthentication =
      PLVVodMainAccountAuthentication.build(block)

    @CheckReturnValue
    public inline fun childAccount(block: PLVVodChildAccountAuthentication.Builder.() -> Unit): PLVVodChildAccountAuthentication =
      PLVVodChildAccountAuthentication.build(block)

    @CheckReturnValue
    public inline fun viewerParam(block: PLVViewerParam.Builder.() -> Unit): PLVViewerParam =
      PLVViewerParam.build(block)

  }

}
