/*
 * Decides how the nonce is added. GLOBAL_SETTING adds it only when the signing switch is on, and
 * APPEND_NONCE always adds it.
 */
package com.pelrinex.foundationsdk.net.security

import com.pelrinex.foundationsdk.sign.PLVSignCreator
import java.util.UUID

enum class AntiRepeatRequestType {
    GLOBAL_SETTING {
        override fun handleRequest(context: PLVSecurityRequestContext) {
            if (PLVSignCreator.isSignatureNonceEnabled()) {
                APPEND_NONCE.handleRequest(context)
            }
        }
    },
    APPEND_NONCE {
        override fun handleRequest(context: PLVSecurityRequestContext) {
            // Adds a 32-character hex string, which is a UUID without its four dashes. This needs
            // requestMethodHandler, which the interceptor sets first.
            context.requestMethodHandler!!
                    .appendRequestParam(context, "signatureNonce", UUID.randomUUID().toString().replace("-", ""))
        }
    };

    abstract fun handleRequest(context: PLVSecurityRequestContext)

}
