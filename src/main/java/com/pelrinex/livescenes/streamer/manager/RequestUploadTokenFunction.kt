/*
 * Supplies its base class with the token response's data object and its encryption flag, paired in
 * that order, for mapping into DataBean.
 */
package com.pelrinex.livescenes.streamer.manager

import android.util.Pair
import com.pelrinex.foundationsdk.rx.PLVRxEncryptDataFunction
import com.pelrinex.livescenes.model.PLVUploadTokenVO

internal class RequestUploadTokenFunction(clazz: Class<PLVUploadTokenVO.DataBean>): PLVRxEncryptDataFunction<PLVUploadTokenVO>(clazz) {
    override fun accept(t: PLVUploadTokenVO): Pair<Any?, Boolean> {
        return Pair(t.dataObj, t.isEncryption)
    }
}
