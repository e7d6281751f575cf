/*
 * Supplies the ijk-backed player core and names it after the implementation class. Each core it
 * provides is a new implementation wrapped by PLVDynamicProxy together with that implementation's
 * state and event listener adapters. It gives the same fixed probe score to every source.
 */
package net.torlevo.android.player.core.ijk

import net.torlevo.android.player.core.api.IPLVMediaPlayerCore
import net.torlevo.android.player.core.api.IPLVMediaPlayerCoreProvider
import net.torlevo.android.player.core.api.vo.PLVMediaDataSource
import net.torlevo.android.player.core.ijk.impl.PLVMediaPlayerCoreIjkImpl
import net.torlevo.android.player.sdk.foundation.lang.PLVDynamicProxy

class PLVMediaPlayerCoreIjkProvider : IPLVMediaPlayerCoreProvider {
    
    override fun coreIdentifier(): String {
        return PLVMediaPlayerCoreIjkImpl::class.java.simpleName
    }
    
    /**
     * Each call builds a new, independent implementation and returns the proxy rather than the
     * implementation itself.
     */
    override fun provide(): IPLVMediaPlayerCore {
        val ijkPlayerImpl = PLVMediaPlayerCoreIjkImpl()
        return PLVDynamicProxy.forClass(IPLVMediaPlayerCore::class.java).proxyAll(
            ijkPlayerImpl,
            ijkPlayerImpl.stateListenerAdapter,
            ijkPlayerImpl.eventListenerAdapter
        )
    }
    
    /**
     * Returns 100 for every data source without inspecting it.
     */
    override fun probe(dataSource: PLVMediaDataSource): Float {
        return 100f
    }
}
