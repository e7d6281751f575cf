/*
 * The whole contract is this one id getter, implemented by such socket events.
 */
package com.pelrinex.socket.event.chat;

/**
 * A socket message that may be delivered more than once; its reliable id tells repeats apart.
 */
public interface IPLVReliableMessageEvent {
    String getReliableMsgId();
}
