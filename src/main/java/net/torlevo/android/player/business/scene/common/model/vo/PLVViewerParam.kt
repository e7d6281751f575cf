/*
 * Holds a viewer's id, nickname, optional avatar, a free-form extra value and five optional log
 * values, and carries them between Android components as a Parcelable. An instance comes from the
 * primary constructor, from the companion build block, or from CREATOR. The build block fills a
 * Builder and requires the id and nickname. CREATOR rebuilds an instance from a Parcel. The Parcel
 * constructor and writeToParcel must handle the nine strings in the same order, so a field that is
 * added or moved has to change in both places.
 */
package net.torlevo.android.player.business.scene.common.model.vo

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * 观众信息
 *
 */
@SuppressLint("ParcelCreator")
data class PLVViewerParam @Keep constructor(
    /**
     * 用户唯一id
     */
     @Keep val viewerId: String,
    /**
     * 用户昵称
     */
     @Keep val viewerName: String,
    /**
     * 用户头像地址
     */
     @Keep val viewerAvatar: String? = null,
    /**
     * 自定义参数
     */
     @Keep val extraViewerParam: String? = null,
    /**
     * 第一个额外参数
     */
     @Keep val viewLogParam1: String? = null,
    /**
     * 第二个额外参数
     */
     @Keep val viewLogParam2: String? = null,
    /**
     * 第三个额外参数
     */
     @Keep val viewLogParam3: String? = null,
    /**
     * 第四个额外参数
     */
     @Keep val viewLogParam4: String? = null,
    /**
     * 第五个额外参数
     */
     @Keep val viewLogParam5: String? = null,
) : Parcelable {

    /**
     * Reads the strings in the order writeToParcel writes them. A null read for the id or nickname
     * throws NullPointerException at the !!, while the seven optional values may come back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
    )

    /**
     * 用于打印数据类信息
     *
     */
    override fun toString(): String = StringBuilder("${PLVViewerParam::class.java.simpleName}(")
        .append("viewerId=$viewerId, ")
        .append("viewerName=$viewerName, ")
        .append("viewerAvatar=$viewerAvatar, ")
        .append("extraViewerParam=$extraViewerParam, ")
        .append("viewLogParam1=$viewLogParam1, ")
        .append("viewLogParam2=$viewLogParam2, ")
        .append("viewLogParam3=$viewLogParam3, ")
        .append("viewLogParam4=$viewLogParam4, ")
        .append("viewLogParam5=$viewLogParam5")
        .append(")")
        .toString()

    /**
     * All nine fields are written, nulls included, so each read in the Parcel constructor meets
     * its own slot.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(viewerId)
        parcel.writeString(viewerName)
        parcel.writeString(viewerAvatar)
        parcel.writeString(extraViewerParam)
        parcel.writeString(viewLogParam1)
        parcel.writeString(viewLogParam2)
        parcel.writeString(viewLogParam3)
        parcel.writeString(viewLogParam4)
        parcel.writeString(viewLogParam5)
    }

    /**
     * Zero marks the parcel as holding no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @Keep
        @JvmField
        val CREATOR = object : Parcelable.Creator<PLVViewerParam> {
            override fun createFromParcel(parcel: Parcel): PLVViewerParam {
                return PLVViewerParam(parcel)
            }

            override fun newArray(size: Int): Array<PLVViewerParam?> {
                // Returns an array of the requested size with every slot null.
                return arrayOfNulls(size)
            }
        }

        /**
         * 通过Builder构建PLVViewerParam实例
         *
         * @return PLVViewerParam实例
         */
        @Keep
        inline fun build(block: Builder.() -> Unit): PLVViewerParam {
            // For example, build { viewerId = "u1"; viewerName = "Tom" } yields an instance whose
            // other seven fields are null. Leaving either of those two fields unset makes
            // Builder.build throw IllegalArgumentException.
            return Builder().apply(block).build()
        }

    }

    /**
     * 用于构建PLVViewerParam的内部build模式建造者
     *
     * @property viewerId 用户唯一id
     * @property viewerName 用户昵称
     * @property viewerAvatar 头像地址
     * @property extraViewerParam 自定义参数
     * @property viewLogParam1 额外参数1
     * @property viewLogParam2 额外参数2
     * @property viewLogParam3 额外参数3
     * @property viewLogParam4 额外参数4
     * @property viewLogParam5 额外参数5
     * @constructor 构造器
     */
    class Builder {
        /**
         * Every field starts null. Only viewerId and viewerName are checked in build, and the rest
         * are passed on as they are.
         */
        var viewerId: String? = null
        var viewerName: String? = null
        var viewerAvatar: String? = null
        var extraViewerParam: String? = null
        var viewLogParam1: String? = null
        var viewLogParam2: String? = null
        var viewLogParam3: String? = null
        var viewLogParam4: String? = null
        var viewLogParam5: String? = null

        /**
         * 构建PLVViewerParam实例
         *
         * @return PLVViewerParam实例
         */
        fun build(): PLVViewerParam {
            require(viewerId != null) { "viewerId must not be null" }
            require(viewerName != null) { "viewerName must not be null" }
            // The !! are needed because mutable properties cannot be smart-cast after require; the
            // two checks above have just rejected null.
            return PLVViewerParam(
                viewerId!!,
                viewerName!!,
                viewerAvatar,
                extraViewerParam,
                viewLogParam1,
                viewLogParam2,
                viewLogParam3,
                viewLogParam4,
                viewLogParam5,
            )
        }
    }
}
