/*
 * Keeps the registered link-mic event handlers in a copy-on-write set; subclasses only supply the
 * handler object given to their RTC engine.
 */
package com.pelrinex.linkmic.processor;

import com.pelrinex.linkmic.PLVLinkMicEventHandler;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Holds the set of link-mic event handlers; each vendor supplies its RTC SDK handler.
 */
public abstract class PLVLinkMicEventDispatcherAbs implements IPLVLinkMicEventDispatcher {
    /**
     * Iteration works on a snapshot, so handlers may be added or removed while others are being
     * notified; a duplicate handler is stored once.
     */
    private final Set<PLVLinkMicEventHandler> eventHandlers = new CopyOnWriteArraySet<>();

    @Override
    public void addEventHandler(PLVLinkMicEventHandler handler) {
        if (handler != null) {
            eventHandlers.add(handler);
        }
    }

    @Override
    public void removeEventHandler(PLVLinkMicEventHandler handler) {
        eventHandlers.remove(handler);
    }

    @Override
    public void removeAllEventHandler() {
        eventHandlers.clear();
    }

    @Override
    public Collection<PLVLinkMicEventHandler> getAllEventHandler() {
        // Returns the live set, not a copy.
        return eventHandlers;
    }

    @Override
    public void destroy() {
        removeAllEventHandler();
    }
}
