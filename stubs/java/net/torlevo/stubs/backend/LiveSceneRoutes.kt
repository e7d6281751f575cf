// Part of the backend stand-in (see BackendStandIn): the live SDK's interaction files, chat socket emits and real-time
// subtitles, over stubs/data/live-scenes.json.
// - GET document.example/interact/file?id=: the file's text with its name (URL-encoded UTF-8) in Content-Disposition;
//   404 with an error JSON for an unknown id.
// - POST /socket/emit (form event, message): the socket side of the chat room; emits are kept in [socketEmits].
// - GET apichat.example/front/channel/subtitles/get?roomId=&token=: the channel's subtitle slices (each with its text
//   per language), newest first for order=-1; the token must be a chat token of LiveRoutes for that channel (401).
package net.torlevo.stubs.backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.URLEncoder
import java.util.Collections

object LiveSceneRoutes : StandInRoutes {

    private val data: JsonObject by lazy { JsonParser.parseString(BackendStandIn.data("live-scenes.json")).asJsonObject }

    /** The socket emits received, as (event, message). */
    @JvmField
    val socketEmits: MutableList<Pair<String, String>> = Collections.synchronizedList(ArrayList())

    override fun register() {
        BackendStandIn.route("/socket/emit") { exchange ->
            val form = exchange.form()
            socketEmits += (form["event"] ?: "") to (form["message"] ?: "")
            exchange.respond(200, """{"code":200,"status":"success"}""")
        }
        BackendStandIn.route("/front/channel/subtitles/get", "apichat.example") { exchange ->
            val roomId = exchange.query["roomId"] ?: ""
            if (LiveRoutes.chatTokens[exchange.query["token"] ?: ""]?.first != roomId) {
                return@route exchange.respond(401, """{"code":401,"status":"error","message":"invalid chat token"}""")
            }
            val list = data.getAsJsonObject("subtitles").getAsJsonArray(roomId)?.toList().orEmpty()
                .let { if (exchange.query["order"] == "-1") it.reversed() else it }
            exchange.respond(200, JsonObject().apply {
                addProperty("code", 200)
                addProperty("status", "success")
                add("data", JsonObject().apply {
                    add("list", com.google.gson.JsonArray().apply { list.forEach { add(it) } })
                    addProperty("total", list.size)
                })
            }.toString())
        }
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
