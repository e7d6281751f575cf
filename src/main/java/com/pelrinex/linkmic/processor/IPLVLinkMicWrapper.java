package com.pelrinex.linkmic.processor;

/**
 * The link-mic wrapper every processor implements.
 */
public interface IPLVLinkMicWrapper {
}
