/*
 * Parcels the address and then the header map, and the Parcel constructor behind CREATOR reads
 * them back in that order.
 */
package net.torlevo.android.player.business.scene.common.model.vo

import android.os.Parcel
import android.os.Parcelable

/**
 * 地址指定的媒体资源
 *
 * @param headers 请求头，可为空
 */
data class PLVUrlMediaResource(
    val url: String,
    val headers: Map<String, String>? = null,
) : PLVMediaResource() {

    /**
     * The address is non-null when written, so readString()!! holds; a null header map reads back
     * as null.
     */
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    constructor(p: Parcel) : this(p.readString()!!, p.readHashMap(String::class.java.classLoader) as Map<String, String>?)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeMap(headers)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PLVUrlMediaResource> {
            override fun createFromParcel(p: Parcel) = PLVUrlMediaResource(p)

            override fun newArray(size: Int): Array<PLVUrlMediaResource?> = arrayOfNulls(size)
        }
    }
}
