/*
 * Filters out duplicate reliable chat events by id. cache() first drops entries older than 30
 * seconds, then stores a new id with the current time and returns whether the id was unseen. Both
 * steps run under the instance lock, so concurrent callers see one consistent map.
 */
package com.pelrinex.livescenes.chatroom.reliable

import com.pelrinex.socket.event.chat.IPLVReliableMessageEvent
import net.torlevo.android.common.libs.lang.Duration

internal class PLVReliableMessageCache {
    private val reliableMessages = mutableMapOf<String, ReliableMessageCacheItem>()

    /**
     * Returns false when the message has no reliable id or the id was already cached within the last 30 seconds.
     */
    @Synchronized
    fun cache(message: IPLVReliableMessageEvent): Boolean {
        dropOutdatedMessages()
        val reliableMsgId = message.getReliableMsgId() ?: return false
        if (reliableMessages.containsKey(reliableMsgId)) {
            return false
        }
        reliableMessages[reliableMsgId] = ReliableMessageCacheItem(reliableMsgId, System.currentTimeMillis())
        return true
    }

    private fun dropOutdatedMessages() {
        val outdatedMessages = reliableMessages.values.filter {
            // An entry stamped exactly 30 seconds ago is not yet outdated, so it is dropped on a
            // later call.
            it.timestamp < System.currentTimeMillis() - Duration.seconds(30).toMillis()
        }
        outdatedMessages.forEach {
            reliableMessages.remove(it.reliableId)
        }
    }
}
