/*
 * Turns an encrypted login response into what the base Rx decrypt function expects, so the login
 * request can pass through it.
 */
package com.pelrinex.livescenes.feature.login.anchor

import android.util.Pair
import com.pelrinex.foundationsdk.rx.PLVRxEncryptDataFunction
import com.pelrinex.linkmic.model.PLVEncryptDataVO
import com.pelrinex.livescenes.feature.login.model.PLVLoginVO

//加密数据转换vo
internal class LoginVODecryptFunction(clazz: Class<PLVLoginVO>) : PLVRxEncryptDataFunction<PLVEncryptDataVO<PLVLoginVO>>(clazz) {
    /**
     * The pair holds the payload first and its encryption flag second.
     */
    override fun accept(vo: PLVEncryptDataVO<PLVLoginVO>): Pair<in Any, Boolean> {
        return Pair(vo.dataObj, vo.isEncryption)
    }
}
