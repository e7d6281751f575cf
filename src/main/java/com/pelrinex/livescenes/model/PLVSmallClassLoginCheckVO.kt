/*
 * Nullable reply fields of a small-class login check, with a Boolean data flag.
 */
package com.pelrinex.livescenes.model

data class PLVSmallClassLoginCheckVO(val code: Int?,
                                     val data: Boolean?,
                                     val status: String?,
                                     val success: Boolean?)
