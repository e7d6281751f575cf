/*
 * Socket payload carrying a nullable isdebug flag, tagged by the EVENT name constant.
 */
package com.pelrinex.livescenes.model

import com.pelrinex.business.model.PLVBaseVO

data class PLVSocketDebugEvent(
        val isdebug: Boolean?): PLVBaseVO {

    companion object {
        const val EVENT = "DEBUG"
    }

}
