/*
 * Wraps the suspending anchor login in an RxJava Observable. runBlocking holds the subscribing
 * thread until the login finishes, then emits the result once and completes. A failed Result or
 * any thrown error goes to onError instead.
 */
package com.pelrinex.livescenes.feature.login.anchor

import com.pelrinex.livescenes.feature.login.anchor.model.PLVAnchorLoginResult
import io.reactivex.Observable
import kotlinx.coroutines.runBlocking

object PLVAnchorLoginManagerRx {

    fun loginAnchor(channelId: String, password: String): Observable<PLVAnchorLoginResult> {
        return Observable.create { emitter ->
            try {
                val result = runBlocking {
                    PLVAnchorLoginManager.loginAnchor(channelId, password).getOrThrow()
                }
                emitter.onNext(result)
                emitter.onComplete()
            } catch (throwable: Throwable) {
                emitter.onError(throwable)
            }
        }
    }
}
