// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer, not served): decodes SVGA 1.x files (a zip holding
// the JSON movie.spec and PNG images) from assets on a worker thread and answers on the main thread.
package com.opensource.svgaplayer

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import java.util.concurrent.Executors
import java.util.zip.ZipInputStream

class SVGAParser private constructor() {

    interface ParseCompletion {
        fun onComplete(videoItem: SVGAVideoEntity)
        fun onError()
    }

    companion object {
        private val shared = SVGAParser()
        private val executor = Executors.newSingleThreadExecutor { Thread(it, "svga-parser").apply { isDaemon = true } }

        @JvmStatic
        fun shareParser(): SVGAParser = shared
    }

    private var context: Context? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun decodeFromAssets(name: String, callback: ParseCompletion) {
        val context = this.context ?: return callback.onError()
        executor.execute {
            val entity = runCatching { decode(ZipInputStream(context.assets.open(name))) }.getOrNull()
            mainHandler.post { if (entity != null) callback.onComplete(entity) else callback.onError() }
        }
    }

    /**
     * Only the 1.x layout, a zip holding movie.spec, is read here. An SVGA 2.x file, which
     * SVGAPlayer also decodes, yields no movie.spec entry, so getValue throws and decodeFromAssets
     * answers onError. Frame transforms, masks and shapes are not read.
     */
    private fun decode(zip: ZipInputStream): SVGAVideoEntity {
        val files = zip.use { generateSequence { it.nextEntry }.associate { entry -> entry.name to it.readBytes() } }
        val spec = JSONObject(String(files.getValue("movie.spec")))
        val movie = spec.getJSONObject("movie")
        val images = spec.getJSONObject("images").let { json ->
            json.keys().asSequence().associateWith { key ->
                val bytes = files.getValue(json.getString(key) + ".png")
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            }
        }
        val sprites = spec.getJSONArray("sprites").let { array ->
            (0 until array.length()).map { i ->
                val sprite = array.getJSONObject(i)
                val frames = sprite.getJSONArray("frames")
                SVGAVideoEntity.Sprite(sprite.getString("imageKey"), (0 until frames.length()).map { f ->
                    val frame = frames.getJSONObject(f)
                    val layout = frame.optJSONObject("layout") ?: JSONObject()
                    val x = layout.optDouble("x", 0.0).toFloat()
                    val y = layout.optDouble("y", 0.0).toFloat()
                    SVGAVideoEntity.Frame(frame.optDouble("alpha", 0.0).toFloat(),
                        RectF(x, y, x + layout.optDouble("width", 0.0).toFloat(), y + layout.optDouble("height", 0.0).toFloat()))
                })
            }
        }
        val viewBox = movie.getJSONObject("viewBox")
        return SVGAVideoEntity(viewBox.getDouble("width").toFloat(), viewBox.getDouble("height").toFloat(),
            movie.optInt("fps", 20), movie.getInt("frames"), images.toMutableMap(), sprites)
    }
}
