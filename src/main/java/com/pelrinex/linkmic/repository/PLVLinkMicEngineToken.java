package com.pelrinex.linkmic.repository;

/**
 * The token the link-mic engine is created with.
 */
public class PLVLinkMicEngineToken {
}
