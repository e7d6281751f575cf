/*
 * Creates the link-mic processor and event dispatcher for an rtc type string, one of "agora",
 * "trtc", "urtc" or "volc". Both factory methods first ask hasRtcModule whether the engine class
 * for that type can be loaded. When it cannot, they log a warning and return a fallback built on
 * the abstract base class instead of throwing. Otherwise the type selects the matching vendor
 * implementation, and the dispatcher also receives the uid.
 */
package com.pelrinex.linkmic.processor.common

import com.pelrinex.foundationsdk.log.PLVCommonLog
import com.pelrinex.linkmic.processor.IPLVLinkMicEventDispatcher
import com.pelrinex.linkmic.processor.IPLVLinkMicWrapperProcessor
import com.pelrinex.linkmic.processor.PLVLinkMicEventDispatcherAbs
import com.pelrinex.linkmic.processor.PLVLinkMicWrapperAbs
import com.pelrinex.linkmic.processor.agora.PLVLinkMicAgoraEventDispatcher
import com.pelrinex.linkmic.processor.agora.PLVLinkMicAgoraProcessor
import com.pelrinex.linkmic.processor.trtc.PLVLinkMicTencentEventDispatcher
import com.pelrinex.linkmic.processor.trtc.PLVLinkMicTencentProcessor
import com.pelrinex.linkmic.processor.ucloud.PLVLinkMicUCloudEventDispatcher
import com.pelrinex.linkmic.processor.ucloud.PLVLinkMicUCloudProcessor
import com.pelrinex.linkmic.processor.volcengine.PLVLinkMicVolcengineEventDispatcher
import com.pelrinex.linkmic.processor.volcengine.PLVLinkMicVolcengineProcessor
import com.pelrinex.rtc.PLVARTCEngine
import com.pelrinex.rtc.trtc.PLVTRTCEngine
import com.pelrinex.rtc.urtc.PLVURTCEngine
import com.pelrinex.rtc.vrtc.PLVVRTCEngine

/**
 * 连麦处理器工厂
 */
object PLVLinkMicProcessorFactory {
    
    private val TAG = PLVLinkMicProcessorFactory::class.java.simpleName
    
    @JvmStatic
    fun createProcessor(type: String): IPLVLinkMicWrapperProcessor {
        // An unknown type such as "foo" also fails this check, so it gets the fallback processor
        // and the warning rather than the IllegalArgumentException below.
        if (!type.hasRtcModule()) {
            PLVCommonLog.w(TAG, "Require rtc dependency for type $type not exist, use empty processor instead")
            return PLVLinkMicWrapperAbs()
        }
        return when (type) {
            "agora" -> PLVLinkMicAgoraProcessor()
            "trtc" -> PLVLinkMicTencentProcessor()
            "urtc" -> PLVLinkMicUCloudProcessor()
            "volc" -> PLVLinkMicVolcengineProcessor()
            else -> throw IllegalArgumentException("rtc type $type is not supported")
        }
    }

    @JvmStatic
    fun createEventDispatcher(type: String, uid: String): IPLVLinkMicEventDispatcher {
        if (!type.hasRtcModule()) {
            PLVCommonLog.w(TAG, "Require rtc dependency for type $type not exist, use empty event dispatcher instead")
            // The fallback dispatcher only overrides getRTCSDKEventHandler, returning null because
            // no engine class could be loaded.
            return object : PLVLinkMicEventDispatcherAbs() {
                override fun getRTCSDKEventHandler(): Any? {
                    return null
                }
            }
        }
        return when (type) {
            "agora" -> PLVLinkMicAgoraEventDispatcher(uid)
            "trtc" -> PLVLinkMicTencentEventDispatcher(uid)
            "urtc" -> PLVLinkMicUCloudEventDispatcher(uid)
            "volc" -> PLVLinkMicVolcengineEventDispatcher(uid)
            else -> throw IllegalArgumentException("rtc type $type is not supported")
        }
    }

    // Loading the engine class fails when the rtc dependency is absent
    private fun String.hasRtcModule(): Boolean {
        // Catching Throwable rather than Exception matters because a missing class surfaces as
        // NoClassDefFoundError, which is an Error. The unknown-type IllegalArgumentException is
        // caught here too, so both cases become false.
        return try {
            // Evaluating the class literal forces the engine class to resolve; the value itself is
            // discarded.
            when(this) {
                "agora" -> PLVARTCEngine::class.java
                "trtc" -> PLVTRTCEngine::class.java
                "urtc" -> PLVURTCEngine::class.java
                "volc" -> PLVVRTCEngine::class.java
                else -> throw IllegalArgumentException("rtc type $this is not supported")
            }
            true
        } catch (throwable: Throwable) {
            false
        }
    }
}
