/*
 * Checks the viewer name mask functions and the reliable message cache. KEEP_FIRST_CHAR keeps the
 * first character and stars the rest, but not for teachers or when the third flag is true. The
 * cache accepts a message id once, refuses a repeat and a null id, and accepts the id again once
 * its entry is more than 30 s old.
 */
package com.pelrinex.livescenes

import com.pelrinex.livescenes.chatroom.PLVViewerNameMaskMapper
import com.pelrinex.livescenes.chatroom.reliable.PLVReliableMessageCache
import com.pelrinex.livescenes.chatroom.reliable.ReliableMessageCacheItem
import com.pelrinex.socket.event.chat.IPLVReliableMessageEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ChatHelpersTest {
    @Test
    fun nameMaskModes() {
        val mask = PLVViewerNameMaskMapper.KEEP_FIRST_CHAR
        // "Alice" has 5 characters, so the result is "A" plus 4 stars; null role and flag are
        // masked like a student.
        assertEquals("A****", mask("Alice", "student", false))
        assertEquals("A****", mask("Alice", null, null))
        assertEquals("Alice", mask("Alice", "teacher", false))
        assertEquals("Alice", mask("Alice", "student", true))
        assertEquals("", mask("", "student", false))
        assertEquals("Alice", PLVViewerNameMaskMapper.KEEP_SOURCE("Alice", "student", false))
    }

    @Test
    fun reliableMessageDroppedWhenRepeatedUntilExpired() {
        fun message(id: String?) = object : IPLVReliableMessageEvent {
            override fun getReliableMsgId() = id
        }
        val cache = PLVReliableMessageCache()
        // true means the message is new; a repeat within the window and a null id both give false.
        assertTrue(cache.cache(message("m1")))
        assertFalse(cache.cache(message("m1")))
        assertFalse(cache.cache(message(null)))
        // age the cached entry past the 30 s window
        @Suppress("UNCHECKED_CAST")
        val entries = PLVReliableMessageCache::class.java.getDeclaredField("reliableMessages")
            .apply { isAccessible = true }.get(cache) as MutableMap<String, ReliableMessageCacheItem>
        entries["m1"] = ReliableMessageCacheItem("m1", System.currentTimeMillis() - 31_000)
        assertTrue(cache.cache(message("m1")))
    }
}
