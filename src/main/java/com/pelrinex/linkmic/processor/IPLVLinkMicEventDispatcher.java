/*
 * Manages a collection of link-mic event handlers that can be added, removed or listed, and
 * exposes a separate RTC SDK handler as a plain Object.
 */
package com.pelrinex.linkmic.processor;

import com.pelrinex.linkmic.PLVLinkMicEventHandler;

import java.util.Collection;

public interface IPLVLinkMicEventDispatcher {
    void addEventHandler(PLVLinkMicEventHandler handler);

    void removeEventHandler(PLVLinkMicEventHandler handler);

    void removeAllEventHandler();

    Collection<PLVLinkMicEventHandler> getAllEventHandler();

    void destroy();

    // 返回 RTC SDK 的事件处理器
    Object getRTCSDKEventHandler();
}
