/*
 * Exercises the common library's crypto and encoding helpers against a reference AES/CBC/PKCS5
 * encryption built here with javax.crypto, along with hashes, URL-safe Base64, hex and JSON. The
 * player kit's variants, imported under other names, are checked to agree with the library's
 * forms. The player's decryptAES returns null where the library's throws.
 */
package net.torlevo.android.common.libs.encdec

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import net.torlevo.android.player.sdk.foundation.data.SHA256
import net.torlevo.android.player.sdk.foundation.json.decodeFromJson as decodeWithType
import net.torlevo.android.player.sdk.foundation.json.encodeToJson
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import net.torlevo.android.player.sdk.foundation.data.decryptAES as decryptAESOrNull

@RunWith(RobolectricTestRunner::class)
class EncDecTest {
    data class Video(val vid: String, val duration: Int, val tags: List<String>)

    private val key = "0123456789abcdef"
    private val ivText = "fedcba9876543210"

    /**
     * Builds ciphertext without the code under test, so the library's decrypt is checked against
     * javax.crypto rather than against itself.
     */
    private fun encryptToHex(text: String): String =
        Cipher.getInstance("AES/CBC/PKCS5Padding").run {
            init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"), IvParameterSpec(ivText.toByteArray()))
            // %02x keeps leading zeros, so each byte becomes two lowercase characters: 0x0a
            // becomes "0a".
            doFinal(text.toByteArray()).joinToString("") { "%02x".format(it) }
        }

    @Test
    fun aesHashAndJsonRoundTrips() {
        val video = Video("v1", 90, listOf("a", "b"))
        val json = video.toJson()
        val hex = encryptToHex(json)
        val plain = String(hex.decryptAES(key, ivText))
        assertEquals(video, plain.decodeFromJson<Video>())
        assertEquals(video, decodeFromJson<Video>(String(decryptAES(hex, key, ivText))))
        // the player kit's form gives null instead of throwing
        assertEquals(json, String(hex.decryptAESOrNull(key, ivText)!!))
        // A 5-byte key is not a valid AES key length, so this form returns null while the
        // library's form on the next line throws.
        assertNull(hex.decryptAESOrNull("short", ivText))
        assertThrows(Exception::class.java) { decryptAES(hex, "short", ivText) }

        assertEquals("900150983cd24fb0d6963f7d28e17f72", "abc".md5())
        assertEquals("900150983CD24FB0D6963F7D28E17F72", MD5("abc"))
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", sha1("abc"))
        assertEquals(sha256("abc").uppercase(), "abc".SHA256())

        // Standard Base64 of "hi?" ends in "/", which the URL-safe alphabet writes as "_", and
        // decoding reverses it.
        assertEquals("aGk_", "hi?".encodeBase64())
        assertEquals("hi?", "aGk_".decodeBase64())
        // An odd-length input is read as if it had a leading 0: "abc" becomes 0a and bc.
        assertArrayEquals(byteArrayOf(0x0A, 0xBC.toByte()), "abc".hexToBytes())
        assertThrows(IllegalArgumentException::class.java) { "zz".hexToBytes() }

        assertNull(decodeFromJson<Video>("{not json"))
        assertEquals(video, decodeWithType<Video>(video.encodeToJson(), Video::class.java))
    }
}
