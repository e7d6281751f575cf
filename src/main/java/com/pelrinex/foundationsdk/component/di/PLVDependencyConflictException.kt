/*
 * An IllegalArgumentException subtype for dependency conflicts, with optional-message
 * constructors.
 */
package com.pelrinex.foundationsdk.component.di

/**
 * 依赖冲突异常
 */
internal class PLVDependencyConflictException: IllegalArgumentException {
    constructor(): super()
    constructor(s: String?): super(s)
}
