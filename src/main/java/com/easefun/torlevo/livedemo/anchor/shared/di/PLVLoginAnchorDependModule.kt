/*
 * Wires the anchor login screens' object graph from one shared base module and two variant
 * modules. The shared module builds the mediator, repository, coroutine scope, profile-edit and
 * language use cases, the use-case bundle and the view model. The bundle and the view model also
 * need channel and profile use cases through interfaces the shared module never binds. The bind
 * and not-bind modules each include the shared module and bind those two interfaces to their own
 * implementations, so one view model can run either variant.
 */
package com.easefun.torlevo.livedemo.anchor.shared.di

import com.easefun.torlevo.livedemo.anchor.bind.viewmodel.PLVLoginAnchorChannelListUseCase
import com.easefun.torlevo.livedemo.anchor.bind.viewmodel.PLVLoginAnchorProfileBindUseCase
import com.easefun.torlevo.livedemo.anchor.notbind.viewmodel.PLVLoginAnchorChannelSingleUseCase
import com.easefun.torlevo.livedemo.anchor.notbind.viewmodel.PLVLoginAnchorProfileNotBindUseCase
import com.easefun.torlevo.livedemo.anchor.shared.model.PLVLoginAnchorMediator
import com.easefun.torlevo.livedemo.anchor.shared.model.PLVLoginAnchorRepo
import com.easefun.torlevo.livedemo.anchor.shared.viewmodel.PLVLoginAnchorViewModel
import com.easefun.torlevo.livedemo.anchor.shared.viewmodel.coroutine.PLVLoginAnchorCoroutineScope
import com.easefun.torlevo.livedemo.anchor.shared.viewmodel.usecase.IPLVLoginAnchorChannelUseCase
import com.easefun.torlevo.livedemo.anchor.shared.viewmodel.usecase.IPLVLoginAnchorProfileUseCase
import com.easefun.torlevo.livedemo.anchor.shared.viewmodel.usecase.PLVLoginAnchorLanguageUseCase
import com.easefun.torlevo.livedemo.anchor.shared.viewmodel.usecase.PLVLoginAnchorProfileEditUseCase
import com.easefun.torlevo.livedemo.anchor.shared.viewmodel.usecase.PLVLoginAnchorUseCases
import kotlinx.coroutines.CoroutineScope
import net.torlevo.android.common.libs.lang.di.DependScope
import net.torlevo.android.common.libs.lang.di.PLVLocalProvider
import net.torlevo.android.common.libs.lang.di.dependModule
import net.torlevo.android.common.libs.lang.ui.OnBackPressHandlerContainer

/**
 * 主播登录模块的局部依赖作用域。
 */
val localAnchorDependScope = PLVLocalProvider<DependScope>()

/**
 * 主播登录页面的返回键处理容器，由宿主 Activity 提供。
 */
val localOnBackPressHandler = PLVLocalProvider<OnBackPressHandlerContainer>()

/**
 * Private, so it is reached only through the two public modules below that include it.
 */
private val anchorSharedDependModule = dependModule {
    provide(PLVLoginAnchorMediator::class.java) {
        PLVLoginAnchorMediator()
    }
    // The repository wraps the mediator from this module, so both use cases and the view model
    // that get the repository reach the same mediator setup.
    provide(PLVLoginAnchorRepo::class.java) {
        PLVLoginAnchorRepo(get(PLVLoginAnchorMediator::class.java))
    }
    // Registered under the general CoroutineScope type; every variant use case below asks for the
    // scope by that type.
    provide(CoroutineScope::class.java) {
        PLVLoginAnchorCoroutineScope()
    }
    provide(PLVLoginAnchorProfileEditUseCase::class.java) {
        PLVLoginAnchorProfileEditUseCase()
    }
    provide(PLVLoginAnchorLanguageUseCase::class.java) {
        PLVLoginAnchorLanguageUseCase(get(PLVLoginAnchorRepo::class.java))
    }
    // The channel and profile interfaces are not bound in this module, so this bundle resolves
    // only inside a module that includes this one and binds them.
    provide(PLVLoginAnchorUseCases::class.java) {
        PLVLoginAnchorUseCases(
            get(IPLVLoginAnchorChannelUseCase::class.java),
            get(IPLVLoginAnchorProfileUseCase::class.java),
            get(PLVLoginAnchorProfileEditUseCase::class.java),
            get(PLVLoginAnchorLanguageUseCase::class.java)
        )
    }
    // The view model gets the repository directly and everything else through the bundle.
    provide(PLVLoginAnchorViewModel::class.java) {
        PLVLoginAnchorViewModel(
            get(PLVLoginAnchorRepo::class.java),
            get(PLVLoginAnchorUseCases::class.java)
        )
    }
}

val anchorBindDependModule = dependModule {
    // Brings in every shared binding, so the bundle and view model also resolve here.
    include(anchorSharedDependModule)
    // Fills the profile interface the bundle needs with the bind implementation, built on the
    // shared repository and scope.
    provide(IPLVLoginAnchorProfileUseCase::class.java) {
        PLVLoginAnchorProfileBindUseCase(
            get(PLVLoginAnchorRepo::class.java),
            get(CoroutineScope::class.java)
        )
    }
    provide(IPLVLoginAnchorChannelUseCase::class.java) {
        PLVLoginAnchorChannelListUseCase(
            get(PLVLoginAnchorRepo::class.java),
            get(CoroutineScope::class.java)
        )
    }
}

/**
 * Binds the same two interfaces as the bind module, but to the not-bind implementations.
 */
val anchorNotBindDependModule = dependModule {
    include(anchorSharedDependModule)
    provide(IPLVLoginAnchorProfileUseCase::class.java) {
        PLVLoginAnchorProfileNotBindUseCase(
            get(PLVLoginAnchorRepo::class.java),
            get(CoroutineScope::class.java)
        )
    }
    provide(IPLVLoginAnchorChannelUseCase::class.java) {
        PLVLoginAnchorChannelSingleUseCase(
            get(PLVLoginAnchorRepo::class.java),
            get(CoroutineScope::class.java)
        )
    }
}
