/*
 * Holds the main account's user id and secret for request authentication, plus optional read and
 * write tokens, and hands the id and secret to the PLVVodAuthentication superclass. An instance
 * comes from the constructor, from the companion build block, or from CREATOR through the Parcel
 * constructor. The build block rejects a missing user id or secret. Parcel reads and writes follow
 * the same four-field order, so both sides must change together.
 */
package net.torlevo.android.player.business.scene.common.model.vo

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 *
 * 描述：主账号鉴权信息
 *
 */
@SuppressLint("ParcelCreator")
data class PLVVodMainAccountAuthentication @Keep constructor(
    /**
     * <b>必填</b><br/>
     * 主账号信息Id，接口鉴权用<br/>
     */
    @Keep val userId: String,
    /**
     * <b>必填</b><br/>
     * 主账号信息Secret，接口鉴权用<br/>
     */
    @Keep override val secretKey: String,
    /**
     * <b>选填</b><br/>
     * 阅读令牌<br/>
     */
    @Keep val readToken: String? = null,
    /**
     * <b>选填</b><br/>
     * 写入令牌<br/>
     */
    @Keep val writeToken: String? = null,
) : PLVVodAuthentication(userId, secretKey) {

    /**
     * The two required strings are read with !!, which throws NullPointerException if a null was
     * stored. The tokens may come back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
    )

    /**
     * Lists all four fields, and an unset token is shown as null.
     */
    override fun toString(): String = StringBuilder("${PLVVodMainAccountAuthentication::class.java.simpleName}(")
        .append("userId=$userId, ")
        .append("secretKey=$secretKey, ")
        .append("readToken=$readToken, ")
        .append("writeToken=$writeToken")
        .append(")")
        .toString()

    /**
     * The tokens are written even when null, so the four reads in the Parcel constructor stay
     * aligned.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(secretKey)
        parcel.writeString(readToken)
        parcel.writeString(writeToken)
    }

    companion object {
        @Keep
        @JvmField
        val CREATOR = object : Parcelable.Creator<PLVVodMainAccountAuthentication> {
            override fun createFromParcel(parcel: Parcel): PLVVodMainAccountAuthentication {
                return PLVVodMainAccountAuthentication(parcel)
            }

            override fun newArray(size: Int): Array<PLVVodMainAccountAuthentication?> {
                // Returns a null-filled array of the given size.
                return arrayOfNulls(size)
            }
        }

        /**
         * 通过Builder构建PLVVodMainAccountAuthentication实例
         *
         * @return PLVVodMainAccountAuthentication实例
         */
        @Keep
        inline fun build(block: Builder.() -> Unit): PLVVodMainAccountAuthentication {
            // For example, build { userId = "u"; secretKey = "s" } gives an instance with both
            // tokens null. Omitting userId throws IllegalArgumentException with the message
            // "userId must not be null".
            return Builder().apply(block).build()
        }

    }

    /**
     * 用于构建PLVVodMainAccountAuthentication的内部build模式建造者
     *
     * @property userId 主账号信息Id
     * @property secretKey 主账号信息Secret
     * @property readToken 阅读令牌（选填）
     * @property writeToken 写入令牌（选填）
     * @constructor 构造器
     */
    class Builder {
        var userId: String? = null
        var secretKey: String? = null
        /**
         * The tokens stay null unless set, since build passes them on unchecked.
         */
        var readToken: String? = null
        var writeToken: String? = null

        /**
         * 构建PLVVodMainAccountAuthentication实例
         *
         * @return PLVVodMainAccountAuthentication实例
         */
        fun build(): PLVVodMainAccountAuthentication {
            require(userId != null) { "userId must not be null" }
            require(secretKey != null) { "secretKey must not be null" }
            // The !! covers mutable properties that require cannot smart-cast; both were checked
            // just above.
            return PLVVodMainAccountAuthentication(
                userId!!,
                secretKey!!,
                readToken,
                writeToken,
            )
        }
    }
}
