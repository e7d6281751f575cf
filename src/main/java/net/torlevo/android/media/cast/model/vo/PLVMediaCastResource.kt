/*
 * One media item to cast; Java callers may omit contentType, which defaults to video/mp4.
 */
package net.torlevo.android.media.cast.model.vo

data class PLVMediaCastResource @JvmOverloads constructor(val mediaUrl: String, val title: String, val contentType: String = "video/mp4")
