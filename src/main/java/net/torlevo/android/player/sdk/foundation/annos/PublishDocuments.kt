package net.torlevo.android.player.sdk.foundation.annos

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

/**
 * 查看申明是否需要生成公开Jar
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FILE, AnnotationTarget.CLASS)
internal annotation class PublishDocuments
