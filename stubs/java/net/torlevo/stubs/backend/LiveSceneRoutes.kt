// Part of the backend stand-in (see BackendStandIn): the live SDK's interaction files, over stubs/data/live-scenes.json.
// - GET document.example/interact/file?id=: the file's text with its name (URL-encoded UTF-8) in Content-Disposition;
//   404 with an error JSON for an unknown id.
package net.torlevo.stubs.backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.URLEncoder

object LiveSceneRoutes : StandInRoutes {

    private val data: JsonObject by lazy { JsonParser.parseString(BackendStandIn.data("live-scenes.json")).asJsonObject }

    override fun register() {
        BackendStandIn.route("/interact/file", "document.example") { exchange ->
            val file = data.getAsJsonObject("interactFiles").getAsJsonObject(exchange.query["id"] ?: "")
            if (file == null) {
                exchange.respond(404, """{"code":404,"status":"error","message":"file not found"}""")
            } else {
                val name = URLEncoder.encode(file.get("name").asString, "UTF-8").replace("+", "%20")
                exchange.responseHeader("Content-Disposition", "attachment; filename=\"$name\"")
                exchange.respond(200, file.get("text").asString, "application/octet-stream")
            }
        }
    }
}
