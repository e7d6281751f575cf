/*
 * Pairs a cached reliable message id with when it was stored, in milliseconds.
 */
package com.pelrinex.livescenes.chatroom.reliable

internal data class ReliableMessageCacheItem(val reliableId: String, val timestamp: Long)
