/*
 * Chooses how the joined signature text becomes a signature. Each constant keeps a name string in
 * signatureMethod and overrides sign to pass the content to the String extension of the same name
 * from the data package.
 */
package net.torlevo.android.player.sdk.foundation.network.retrofit.security

import net.torlevo.android.player.sdk.foundation.data.MD5
import net.torlevo.android.player.sdk.foundation.data.SHA1
import net.torlevo.android.player.sdk.foundation.data.SHA256

/**
 * 签名方式。
 */
enum class SignMethod(val signatureMethod: String) {
    MD5("MD5") {
        override fun sign(content: String): String {
            return content.MD5()
        }
    },
    SHA256("SHA256") {
        override fun sign(content: String): String {
            return content.SHA256()
        }
    },
    SHA1("SHA1") {
        override fun sign(content: String): String {
            return content.SHA1()
        }
    },
    ;

    /**
     * 签名。
     */
    abstract fun sign(content: String): String
}
