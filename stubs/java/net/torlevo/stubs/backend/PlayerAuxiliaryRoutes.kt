// Part of the backend stand-in (see BackendStandIn): the files the player's adverts, teasers and subtitles load,
// over stubs/data/player-auxiliary.json (any *.example host).
// - GET {path}.png: an advert image, a PNG of the size and colour the data gives (routeImages, which LiveRoutes
//   uses for its covers and avatars too).
// - GET {path}.srt: a subtitle track (SRT text).
package net.torlevo.stubs.backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

object PlayerAuxiliaryRoutes : StandInRoutes {

    private val data: JsonObject by lazy { JsonParser.parseString(BackendStandIn.data("player-auxiliary.json")).asJsonObject }

    override fun register() {
        routeImages(data.getAsJsonObject("images"))
        data.getAsJsonObject("subtitles").entrySet().forEach { (path, srt) ->
            BackendStandIn.route(path) { exchange -> exchange.respond(200, srt.asString, "application/x-subrip; charset=UTF-8") }
        }
    }

    /** Serves each path of [images] ({path: {width, height, color}}) on any host as a PNG of that size and colour. */
    fun routeImages(images: JsonObject) {
        images.entrySet().forEach { (path, spec) ->
            val image = spec.asJsonObject
            val png = BufferedImage(image.get("width").asInt, image.get("height").asInt, BufferedImage.TYPE_INT_RGB).let { img ->
                img.createGraphics().apply { color = Color.decode(image.get("color").asString); fillRect(0, 0, img.width, img.height) }.dispose()
                ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
            }
            BackendStandIn.route(path) { exchange -> exchange.respond(200, png, "image/png") }
        }
    }
}
