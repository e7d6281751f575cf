package com.pelrinex.linkmic;

/**
 * Link-mic event callbacks; dispatchers hold a set of them.
 */
public abstract class PLVLinkMicEventHandler {
}
