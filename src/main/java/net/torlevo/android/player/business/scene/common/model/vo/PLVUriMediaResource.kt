/*
 * Parcels a URI resource as its string form followed by the header map, and the Parcel constructor
 * behind CREATOR reads them back in that order.
 */
package net.torlevo.android.player.business.scene.common.model.vo

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * [Uri] 指定的媒体资源，可用来播放本地视频
 *
 * @param headers 请求头，可为空
 */
data class PLVUriMediaResource(
    val uri: Uri,
    val headers: Map<String, String>? = null,
) : PLVMediaResource() {

    /**
     * A null header map written by writeMap reads back as null.
     */
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    constructor(p: Parcel) : this(Uri.parse(p.readString()!!), p.readHashMap(String::class.java.classLoader) as Map<String, String>?)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uri.toString())
        dest.writeMap(headers)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PLVUriMediaResource> {
            override fun createFromParcel(p: Parcel) = PLVUriMediaResource(p)

            override fun newArray(size: Int): Array<PLVUriMediaResource?> = arrayOfNulls(size)
        }
    }
}
