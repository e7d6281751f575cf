/*
 * Holds the mutable login result that the repository reads on each call.
 */
package com.easefun.torlevo.livedemo.anchor.shared.model

import com.pelrinex.livescenes.feature.login.anchor.model.PLVAnchorLoginResult

/**
 * desc: 主播端数据仓库的调度器
 *
 */
class PLVLoginAnchorMediator {
    var loginAnchorResult: PLVAnchorLoginResult? = null
}
