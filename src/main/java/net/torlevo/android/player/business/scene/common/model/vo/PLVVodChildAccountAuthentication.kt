/*
 * Holds the app id and secret used to authenticate requests for a child account, passes both to
 * the PLVVodAuthentication superclass, and carries them through Parcels. An instance is made
 * directly, by the companion build block, or by CREATOR. The build block requires both values.
 * CREATOR reads the two strings back in the order writeToParcel wrote them.
 */
package net.torlevo.android.player.business.scene.common.model.vo

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@SuppressLint("ParcelCreator")
data class PLVVodChildAccountAuthentication @Keep constructor(
    /**
     * <b>必填</b><br/>
     * AppId，接口鉴权用<br/>
     */
    @Keep val appId: String,
    /**
     * <b>必填</b><br/>
     * AppSecret，接口鉴权用<br/>
     */
    @Keep override val secretKey: String,
) : PLVVodAuthentication(appId, secretKey) {

    /**
     * Reads appId and then secretKey, matching writeToParcel. A null read for either one throws
     * NullPointerException at the !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
    )

    /**
     * 用于打印数据类信息
     *
     */
    override fun toString(): String = StringBuilder("${PLVVodChildAccountAuthentication::class.java.simpleName}(")
        .append("appId=$appId, ")
        .append("secretKey=$secretKey")
        .append(")")
        .toString()

    /**
     * Writes the two fields of this class in the order the Parcel constructor reads them.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appId)
        parcel.writeString(secretKey)
    }

    companion object {
        /**
         * Exposed as a static CREATOR field and kept through shrinking, so Android can find it
         * when unparcelling.
         */
        @Keep
        @JvmField
        val CREATOR = object : Parcelable.Creator<PLVVodChildAccountAuthentication> {
            override fun createFromParcel(parcel: Parcel): PLVVodChildAccountAuthentication {
                return PLVVodChildAccountAuthentication(parcel)
            }

            override fun newArray(size: Int): Array<PLVVodChildAccountAuthentication?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * 通过Builder构建PLVVodChildAccountAuthentication实例
         *
         * @return PLVVodChildAccountAuthentication实例
         */
        @Keep
        inline fun build(block: Builder.() -> Unit): PLVVodChildAccountAuthentication {
            // For example, build { appId = "a"; secretKey = "s" } returns an instance holding that
            // pair. A missing value makes Builder.build throw IllegalArgumentException naming the
            // field.
            return Builder().apply(block).build()
        }

    }

    /**
     * 用于构建PLVVodChildAccountAuthentication的内部build模式建造者
     *
     * @property appId AppId，接口鉴权用
     * @property secretKey AppSecret，接口鉴权用
     * @constructor 构造器
     */
    class Builder {
        var appId: String? = null
        var secretKey: String? = null

        /**
         * 构建PLVVodChildAccountAuthentication实例
         *
         * @return PLVVodChildAccountAuthentication实例
         */
        fun build(): PLVVodChildAccountAuthentication {
            require(appId != null) { "appId must not be null" }
            require(secretKey != null) { "secretKey must not be null" }
            // The !! are needed because mutable properties cannot be smart-cast; the require calls
            // above have already rejected null.
            return PLVVodChildAccountAuthentication(
                appId!!,
                secretKey!!,
            )
        }
    }
}
