package net.torlevo.android.player.business.scene.common.di

import net.torlevo.android.player.business.scene.common.coroutine.PLVMediaPlayerGlobalCoroutineScope
import net.torlevo.android.player.business.scene.common.model.datasource.PLVElogLocalDataSource
import net.torlevo.android.player.sdk.foundation.di.DependModule

/**
 * 依赖项注册器 <br/>
 * 注册PlayerCommon模块自己需要的依赖
 *
 */
internal val moduleDependencyRegistrar: DependModule.() -> Unit = {
    provide(
        PLVMediaPlayerGlobalCoroutineScope::class.java
    ) { PLVMediaPlayerGlobalCoroutineScope }
    provide(
        PLVElogLocalDataSource::class.java
    ) { PLVElogLocalDataSource }
}
