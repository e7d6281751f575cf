// Part of the backend stand-in (see BackendStandIn): the player's endpoints, over stubs/data/player.json.
// - GET player.player-service.example/videojson/{vid}.json: the video JSON, Base64 then AES/CBC (key and iv the
//   halves of md5(vid)) in hex, the way PLVVodVideoJsonRequestResultVO.decrypt reads it; 404 for an unknown vid.
// - POST hls.video-cdn.example/service/v1/token: a play token for an encrypted HLS video, valid tokenTtlSeconds;
//   the sign (secret + sorted name+value pairs + secret, MD5) is checked with the account's secret.
// - GET script.player-service.example/vod/v1/play-position/get: the last position kept for vid and viewer (cts,
//   seconds), 0 when none.
// - GET api.player-service.example/v2/video/{userId or appId}/list: the account's videos, paged; the sign
//   (name=value pairs sorted and joined by & + secret, SHA1) is checked with the account's secret.
// - GET prtas.video-cdn.example/qos and /v2/view: QoS events and view logs, kept in [qosEvents] and [viewLogs].
package net.torlevo.stubs.backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.Base64
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object PlayerRoutes : StandInRoutes {

    private val gson = Gson()
    private val data: JsonObject by lazy { JsonParser.parseString(BackendStandIn.data("player.json")).asJsonObject }
    private val videos get() = data.getAsJsonArray("videos").map { it.asJsonObject }

    /** Play tokens handed out: token to its expiry (epoch ms). */
    @JvmField
    val tokens: MutableMap<String, Long> = ConcurrentHashMap()

    /** Play positions (seconds) by "vid/viewerId". */
    @JvmField
    val positions: MutableMap<String, Long> = ConcurrentHashMap()

    @JvmField
    val qosEvents: MutableList<Map<String, String>> = Collections.synchronizedList(ArrayList())

    @JvmField
    val viewLogs: MutableList<Map<String, String>> = Collections.synchronizedList(ArrayList())

    private fun secret(accountId: String?): String? =
        accountId?.let { data.getAsJsonObject("accounts").getAsJsonObject(it)?.get("secretKey")?.asString }

    /** The video JSON of [vid] encrypted as the client decrypts it. */
    @JvmStatic
    fun encryptVideoJson(vid: String, json: String): String {
        val md5 = StandInSecurity.digest("MD5", vid)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(md5.substring(0, 16).toByteArray(), "AES"), IvParameterSpec(md5.substring(16, 32).toByteArray()))
        return cipher.doFinal(Base64.getEncoder().encode(json.toByteArray())).joinToString("") { "%02x".format(it) }
    }

    override fun register() {
        videos.forEach { video ->
            val vid = video.get("vid").asString
            BackendStandIn.route("/videojson/$vid.json") { exchange ->
                exchange.respond(200, gson.toJson(mapOf("code" to 200, "status" to "success", "body" to encryptVideoJson(vid, video.toString()))))
            }
        }
        BackendStandIn.route("/service/v1/token") { exchange ->
            val form = exchange.form()
            val secret = secret(form["userId"]?.takeIf { it.isNotEmpty() } ?: form["appId"])
            val video = videos.firstOrNull { it.get("vid").asString == form["videoId"] }
            if (secret == null || !StandInSecurity.verifySign(secret, form)) return@route exchange.respond(403, """{"code":403,"status":"error","message":"invalid sign"}""")
            if (video == null) return@route exchange.respond(404, """{"code":404,"status":"error","message":"unknown video"}""")
            val token = UUID.randomUUID().toString()
            val expiredTime = System.currentTimeMillis() + data.get("tokenTtlSeconds").asLong * 1000
            tokens[token] = expiredTime
            exchange.respond(200, gson.toJson(mapOf("code" to 200, "status" to "success", "data" to mapOf(
                "token" to token, "videoId" to form["videoId"], "viewerId" to form["viewerId"], "expiredTime" to expiredTime,
                "ttl" to data.get("tokenTtlSeconds").asInt))))
        }
        BackendStandIn.route("/qos", "prtas.video-cdn.example") { exchange ->
            qosEvents.add(exchange.query)
            exchange.respond(200, "")
        }
        BackendStandIn.route("/v2/view", "prtas.video-cdn.example") { exchange ->
            viewLogs.add(exchange.query)
            exchange.respond(200, "")
        }
        BackendStandIn.route("/vod/v1/play-position/get") { exchange ->
            exchange.respond(200, gson.toJson(mapOf("cts" to (positions["${exchange.query["vid"]}/${exchange.query["viewerId"]}"] ?: 0L))))
        }
        data.getAsJsonObject("accounts").keySet().forEach { accountId ->
            BackendStandIn.route("/v2/video/$accountId/list") { exchange ->
                val query = exchange.query
                val content = query.filterKeys { it != "sign" }.toSortedMap().filter { it.value.isNotBlank() }
                    .entries.joinToString("&") { "${it.key}=${it.value}" } + secret(accountId)
                if (query["sign"] != StandInSecurity.digest("SHA1", content).uppercase()) {
                    return@route exchange.respond(403, """{"code":403,"status":"error","message":"invalid sign"}""")
                }
                val userId = data.getAsJsonObject("accounts").getAsJsonObject(accountId).get("userId").asString
                val page = query["pageNum"]?.toInt() ?: 1
                val size = query["numPerPage"]?.toInt() ?: 10
                val list = videos.filter { it.get("userId").asString == userId }.drop((page - 1) * size).take(size).map {
                    mapOf("vid" to it.get("vid").asString, "title" to it.get("title").asString, "duration" to it.get("duration").asString)
                }
                exchange.respond(200, gson.toJson(mapOf("code" to 200, "status" to "success", "data" to list)))
            }
        }
    }
}
