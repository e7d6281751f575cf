/*
 * Built once on first use and then shared; interceptors run in the order added, so signing happens
 * before host handling, and lookups go through the player's HTTP DNS.
 */
package net.torlevo.android.player.business.scene.common.model.api

import com.pelrinex.foundationsdk.net.PLVBackendHostInterceptor
import net.torlevo.android.player.sdk.foundation.network.httpdns.PLVMediaPlayerHttpDns
import net.torlevo.android.player.sdk.foundation.network.retrofit.security.RequestSignatureInterceptor
import okhttp3.OkHttpClient

/**
 * The client of every player API: signs the requests marked with RequestSignature, and follows the host setting.
 */
internal val playerHttpClient: OkHttpClient by lazy {
    OkHttpClient.Builder()
        .addInterceptor(RequestSignatureInterceptor)
        .addInterceptor(PLVBackendHostInterceptor)
        .dns(PLVMediaPlayerHttpDns)
        .build()
}
