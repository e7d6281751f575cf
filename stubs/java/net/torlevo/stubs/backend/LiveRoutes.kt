// Part of the backend stand-in (see BackendStandIn): the live SDK's endpoints, over stubs/data/live.json (channels,
// anchors, WeChat codes, storage) and the apps of foundation.json. Changes (profiles, covers, uploads) are kept in
// memory for the run. Refusals answer HTTP 4xx with {"code","status":"error","message"}.
// api.example/live/v3/sdk/...:
// - channel/detail, smallclass/login-check, anchor/token (GET, signed with the app secret): the channel detail
//   built from the channel's data; whether a small class has a free seat; a new anchor token (expiring).
// - chat/token (GET, signed with the app secret): a chat token for a user of the channel, kept in [chatTokens].
// - channel/login (POST form, maybe an AES xbody): signed with the SDK's inner key, checks the password's md5;
//   the login VO, AES-encrypted with the default key when encryptResponseType=AES.
// - anchor/channels, anchor/profile/update: need the anchorToken header of that anchor; the anchor's channels
//   filtered by type (scene), keyword (name or id), start time window, paged; the anchor's profile update.
// - channel/teacher/update (signed form), channel/guest/update and channel/setting/update (signed query, JSON
//   body, maybe AES with the app secret), channel/upload-token (signed query): teacher and guest profiles, the
//   channel cover (splashImg), and a storage policy signed with HMAC-SHA1 (size limit, key prefix, expiry).
// - anchor/weixin/app-id, anchor/weixin/login?code=: the WeChat app id, and the anchor a WeChat code stands for.
// liveimages.example POST /: the storage form upload checking the policy; the file is then served back at
// https://cdn.example/<key> and https://liveimages.example/<key>.
// GET {path} of the data's images (the covers and avatars it names): a PNG of one colour, on any host.
package net.torlevo.stubs.backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object LiveRoutes : StandInRoutes {

    private const val API = "api.example"
    private const val PREFIX = "/live/v3/sdk/"
    private val gson = Gson()
    /**
     * Parsed on first use, so dataDir must be set before the first request. Handlers change this
     * tree in place (anchor profiles, teachers, covers), so edits last for the run, are seen by
     * later requests and are never written back to live.json.
     */
    private val data: JsonObject by lazy { JsonParser.parseString(BackendStandIn.data("live.json")).asJsonObject }
    /**
     * Only its "keys" are read here, for the SDK's inner signing key and the default AES key.
     */
    private val foundation: JsonObject by lazy { JsonParser.parseString(BackendStandIn.data("foundation.json")).asJsonObject }
    /**
     * These getters read from the same parsed tree each time, so they see every in-memory edit.
     */
    private val channels get() = data.getAsJsonObject("channels")
    private val anchors get() = data.getAsJsonObject("anchors")
    private val oss get() = data.getAsJsonObject("oss")

    /** anchorToken to (anchorId, expiry ms). */
    private val anchorTokens = ConcurrentHashMap<String, Pair<String, Long>>()

    /** Guest profiles kept per channel and account. */
    @JvmField
    val guests = ConcurrentHashMap<String, Map<String, String>>()

    /** Chat tokens issued, to (channelId, userId). */
    @JvmField
    val chatTokens = ConcurrentHashMap<String, Pair<String, String>>()

    /** Uploaded files by key. */
    @JvmField
    val uploads = ConcurrentHashMap<String, ByteArray>()

    /**
     * Runs once, from BackendStandIn.start. Each api() route is bound to api.example, and no
     * path-only route is added for it, so the same path on any other host gets the 404 answer.
     */
    override fun register() {
        api("channel/detail") { ex ->
            val params = FoundationRoutes.requestParams(ex)
            // appChannel has already answered 404 when it returns null, so the handler only
            // returns. A channel of another app is refused before any sign check.
            val channel = appChannel(ex, params) ?: return@api
            // The !! holds because appChannel only returns a channel it found under params'
            // channelId.
            FoundationRoutes.respondSecured(ex, params) { gson.toJson(detail(params["channelId"]!!, channel)) }
        }
        api("smallclass/login-check") { ex ->
            val params = FoundationRoutes.requestParams(ex)
            val channel = appChannel(ex, params) ?: return@api
            // The answer is the JSON text true or false. With smallClassViewers 3 and
            // smallClassMaxViewers 4 it is true. A missing count reads as 0 through int(), so a
            // channel with neither key gives 0 < 0, false.
            FoundationRoutes.respondSecured(ex, params) {
                (int(channel, "smallClassViewers") < int(channel, "smallClassMaxViewers")).toString()
            }
        }
        api("chat/token") { ex ->
            val params = FoundationRoutes.requestParams(ex)
            appChannel(ex, params) ?: return@api
            FoundationRoutes.respondSecured(ex, params) {
                // respondSecured only calls the answer once the sign and nonce pass, so a refused
                // call stores no token.
                val token = UUID.randomUUID().toString()
                chatTokens[token] = params["channelId"]!! to (params["userId"] ?: "")
                gson.toJson(mapOf("token" to token))
            }
        }
        // Login is checked with the SDK's inner key in login(), not with the app secret through
        // respondSecured.
        api("channel/login") { ex -> login(ex, FoundationRoutes.requestParams(ex)) }
        api("anchor/token") { ex ->
            val params = FoundationRoutes.requestParams(ex)
            val anchorId = params["anchorId"] ?: ""
            val anchor = anchors.getAsJsonObject(anchorId)
            // A missing anchor and an anchor of another app both get 404, before the sign is
            // checked.
            if (anchor == null || anchor.get("appId").asString != params["appId"]) {
                return@api ex.respond(404, error(404, "no anchor $anchorId in this app"))
            }
            FoundationRoutes.respondSecured(ex, params) {
                val token = UUID.randomUUID().toString()
                // Expiry in epoch ms: with anchorTokenHours 12 it is now + 43,200,000. Kotlin's
                // infix to binds looser than +, so the pair is (anchorId, that sum).
                anchorTokens[token] = anchorId to System.currentTimeMillis() + data.get("anchorTokenHours").asLong * 3_600_000
                // anchorId is answered as a number. A non-numeric id throws here, and
                // BackendStandIn turns that into a 500 answer.
                gson.toJson(mapOf("anchorId" to anchorId.toInt(), "anchorToken" to token, "userId" to anchor.get("userId").asString))
            }
        }
        api("anchor/channels") { ex ->
            val anchorId = anchorOfToken(ex) ?: return@api
            ex.respond(200, success(relatedChannels(anchorId, ex.query)))
        }
        api("anchor/profile/update") { ex ->
            val anchorId = anchorOfToken(ex) ?: return@api
            val anchor = anchors.getAsJsonObject(anchorId)
            // The body must be a JSON object; anything else throws and is answered 500. Other keys
            // are ignored. The new values land in the shared anchor object, so channel/login and
            // anchor/weixin/login report them afterwards.
            JsonParser.parseString(ex.bodyText).asJsonObject.entrySet()
                .filter { it.key in setOf("nickname", "actor", "avatar") }
                .forEach { anchor.add(it.key, it.value) }
            // The whole stored anchor object is answered, not just the changed fields.
            ex.respond(200, success(anchor))
        }
        api("channel/teacher/update") { ex ->
            val params = FoundationRoutes.requestParams(ex)
            val channel = appChannel(ex, params) ?: return@api
            FoundationRoutes.respondSecured(ex, params) {
                val teacher = channel.getAsJsonObject("teacher")
                // Only the fields present in the params are replaced; absent ones keep their
                // stored value.
                listOf("nickname", "actor", "avatar").forEach { key -> params[key]?.let { teacher.addProperty(key, it) } }
                gson.toJson(teacher)
            }
        }
        api("channel/guest/update") { ex ->
            appChannel(ex, ex.query) ?: return@api
            FoundationRoutes.respondSecured(ex, ex.query) {
                // Gson reads a JSON number into an untyped map as a Double, so {"age":5} is kept
                // as "5.0". Keys and values are turned into strings with string templates.
                val profile = gson.fromJson(ex.bodyText, Map::class.java).mapKeys { "${it.key}" }.mapValues { "${it.value}" }
                // The key is channelId/account, e.g. "1001/g1". A second update for the same
                // account replaces the first, and a body without account is kept under
                // "1001/null".
                guests["${ex.query["channelId"]}/${profile["account"]}"] = profile
                gson.toJson(profile)
            }
        }
        api("channel/setting/update") { ex ->
            val channel = appChannel(ex, ex.query) ?: return@api
            FoundationRoutes.respondSecured(ex, ex.query) {
                val body = if (ex.header("x-e-type") != null) {
                    // An encrypted body is decrypted with the app's secret only. requestParams
                    // instead tries the secret and then the default key.
                    StandInSecurity.aesDecrypt(FoundationRoutes.appSecret(ex.query["appId"])!!, ex.bodyText)
                } else ex.bodyText
                // Only basicSetting.splashImg is used. When it is absent the cover is left as it
                // was, and the answer reports the cover now stored, which is null for a channel
                // without one.
                val splashImg = JsonParser.parseString(body).asJsonObject.getAsJsonObject("basicSetting")?.get("splashImg")
                splashImg?.let { channel.add("splashImg", it) }
                gson.toJson(mapOf("splashImg" to channel.get("splashImg")?.asString))
            }
        }
        api("channel/upload-token") { ex ->
            val channel = appChannel(ex, ex.query) ?: return@api
            FoundationRoutes.respondSecured(ex, ex.query) { gson.toJson(uploadToken(ex.query["channelId"]!!, channel)) }
        }
        api("anchor/weixin/app-id") { ex ->
            ex.respond(200, success(mapOf("appId" to data.getAsJsonObject("weixin").get("appId").asString)))
        }
        api("anchor/weixin/login") { ex ->
            val anchorId = data.getAsJsonObject("weixin").getAsJsonObject("codes").get(ex.query["code"] ?: "")?.asString
                ?: return@api ex.respond(401, error(401, "invalid WeChat code"))
            val anchor = anchors.getAsJsonObject(anchorId)
            val token = UUID.randomUUID().toString()
            // The expiry is the same as for anchor/token, so tokens from either route work alike
            // in anchorOfToken.
            anchorTokens[token] = anchorId to System.currentTimeMillis() + data.get("anchorTokenHours").asLong * 3_600_000
            val answer = JsonObject().apply {
                addProperty("wxBound", true)
                addProperty("anchorId", anchorId)
                addProperty("anchorToken", token)
                // channelCount is sent as a string, the number of channels in live.json whose
                // anchorId is this anchor.
                addProperty("channelCount", anchorChannels(anchorId).size.toString())
                listOf("userId", "nickname", "sex", "avatar", "description", "status", "actor").forEach { add(it, anchor.get(it)) }
            }
            ex.respond(200, success(answer))
        }
        // Bound to the root path of liveimages.example only, so "/" on other hosts is unaffected.
        BackendStandIn.route("/", "liveimages.example") { ex -> upload(ex) }
        PlayerAuxiliaryRoutes.routeImages(data.getAsJsonObject("images"))
    }

    private fun api(path: String, handler: (StandInExchange) -> Unit) = BackendStandIn.route(PREFIX + path, API, handler)

    /** The channel of params' channelId when it belongs to params' appId; else answers 404 and gives null. */
    private fun appChannel(ex: StandInExchange, params: Map<String, String>): JsonObject? {
        val channel = channels.getAsJsonObject(params["channelId"] ?: "")
        if (channel == null || channel.get("appId").asString != params["appId"]) {
            ex.respond(404, error(404, "no channel ${params["channelId"]} in this app"))
            return null
        }
        return channel
    }

    /**
     * deepCopy keeps the added keys out of the stored detail. The channel's own fields overlay it,
     * and channelId is answered as a number ("1001" becomes 1001; a non-numeric id throws and is
     * answered 500).
     */
    private fun detail(channelId: String, channel: JsonObject) = channel.getAsJsonObject("detail").deepCopy().apply {
        addProperty("channelId", channelId.toLong())
        listOf("name", "scene", "newScene", "channelType", "transmitType", "startTime", "watchStatus", "streamType",
            "splashImg", "coverImage").forEach { key -> channel.get(key)?.let { add(key, it) } }
    }

    private fun login(ex: StandInExchange, params: Map<String, String>) {
        val innerKey = foundation.getAsJsonObject("keys").get("torlevo_sdk_api_innor").asString
        val channel = channels.getAsJsonObject(params["channelId"] ?: "")
        when {
            // The steps run in order sign, nonce, password, so the nonce is only offered to
            // acceptNonce once the sign passes.
            !StandInSecurity.verifySign(innerKey, params) -> ex.respond(403, error(403, "invalid sign"))
            !StandInSecurity.acceptNonce(params["signatureNonce"] ?: "") -> ex.respond(403, error(403, "repeated nonce"))
            // passwd is compared as sent with the stored md5 text, so the client must send the
            // hash. A missing passwd never matches.
            channel == null || channel.get("passwordMd5").asString != params["passwd"] ->
                ex.respond(403, error(403, "wrong channel id or password"))
            else -> {
                val appId = channel.get("appId").asString
                val anchorId = channel.get("anchorId")?.asString
                // A channel with an anchorId reports that anchor's profile, which
                // anchor/profile/update changes. Other channels report the teacher that
                // channel/teacher/update changes.
                val profile = if (anchorId != null) anchors.getAsJsonObject(anchorId) else channel.getAsJsonObject("teacher")
                val loginVO = mapOf(
                    "anchorId" to anchorId, "appId" to appId, "appSecret" to FoundationRoutes.appSecret(appId),
                    "channelId" to params["channelId"], "channelName" to channel.get("name").asString,
                    "accountId" to channel.get("accountId").asString, "teacherAvatar" to profile.get("avatar").asString,
                    "teacherNickname" to profile.get("nickname").asString, "teacherActor" to profile.get("actor").asString
                )
                if (params["encryptResponseType"] == "AES") {
                    // The login VO is encrypted with the default key, not the app secret.
                    val cipher = StandInSecurity.aesEncrypt(foundation.getAsJsonObject("keys").get("default").asString, gson.toJson(loginVO))
                    ex.respond(200, """{"code":200,"status":"success","encryption":true,"data":"$cipher"}""")
                } else {
                    ex.respond(200, success(loginVO))
                }
            }
        }
    }

    /** The anchor whose unexpired token is in the anchorToken header and who is the anchorId asked for; else 401. */
    private fun anchorOfToken(ex: StandInExchange): String? {
        val entry = anchorTokens[ex.header("anchorToken") ?: ""]
        // An unknown token, an expired one and a token used for another anchorId in the query all
        // get the same 401.
        if (entry == null || entry.second < System.currentTimeMillis() || entry.first != ex.query["anchorId"]) {
            ex.respond(401, error(401, "invalid anchor token"))
            return null
        }
        return entry.first
    }

    /**
     * A linear scan over every channel of live.json, in the data's order.
     */
    private fun anchorChannels(anchorId: String) = channels.entrySet().filter { it.value.asJsonObject.get("anchorId")?.asString == anchorId }

    private fun relatedChannels(anchorId: String, query: Map<String, String>): Map<String, Any> {
        // Made per call because SimpleDateFormat keeps parse state between calls, so each
        // concurrent request needs its own. The times are read in the JVM's default time zone,
        // which shifts the epoch ms the filters compare.
        val format = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ROOT)
        val keyword = query["keyword"]?.lowercase()
        // channelType is matched against scene. The keyword is matched without case against the
        // name and as given against the id. startTime and endTime are inclusive epoch-ms bounds.
        // The newest start comes first.
        val matching = anchorChannels(anchorId).map { it.key to it.value.asJsonObject }.filter { (id, channel) ->
            val start = format.parse(channel.get("startTime").asString)!!.time
            (query["channelType"] == null || query["channelType"] == channel.get("scene").asString) &&
                    (keyword == null || id.contains(keyword) || channel.get("name").asString.lowercase().contains(keyword)) &&
                    (query["startTime"] == null || start >= query["startTime"]!!.toLong()) &&
                    (query["endTime"] == null || start <= query["endTime"]!!.toLong())
        }.sortedByDescending { format.parse(it.second.get("startTime").asString)!!.time }
        val pageSize = query["pageSize"]?.toInt() ?: 10
        val pageNumber = query["pageNumber"]?.toInt() ?: 1
        // Pages count from 1. With pageSize 10 and pageNumber 3 it drops 20 and takes up to 10; a
        // page past the end is empty.
        val contents = matching.drop((pageNumber - 1) * pageSize).take(pageSize).map { (id, channel) ->
            mapOf(
                "channelId" to id, "name" to channel.get("name").asString, "liveStatus" to channel.get("watchStatus").asString,
                "streamType" to channel.get("streamType").asString, "startTime" to format.parse(channel.get("startTime").asString)!!.time.toString(),
                "splashImg" to channel.get("splashImg")?.asString, "splashImgBackgroundId" to channel.get("splashImgBackgroundId")?.asInt
            )
        }
        // totalPages rounds up: 25 matches at pageSize 10 give (25 + 9) / 10 = 3, and 0 matches
        // give 0. A pageSize of 0 throws on the division and is answered 500.
        return mapOf(
            "contents" to contents, "pageNumber" to pageNumber, "pageSize" to pageSize,
            "totalItems" to matching.size, "totalPages" to (matching.size + pageSize - 1) / pageSize
        )
    }

    private fun uploadToken(channelId: String, channel: JsonObject): Map<String, String> {
        // Every key must start with this prefix, e.g. images/channel/1001/; upload() enforces it.
        val dir = "images/channel/$channelId/"
        // A channel's own uploadMaxBytes overrides oss.defaultMaxBytes.
        val maxBytes = channel.get("uploadMaxBytes")?.asLong ?: oss.get("defaultMaxBytes").asLong
        val policyJson = JsonObject().apply {
            // The expiration is epoch ms: with policyMinutes 30 it is now + 1,800,000. upload()
            // compares it to the clock at upload time.
            addProperty("expiration", System.currentTimeMillis() + oss.get("policyMinutes").asLong * 60_000)
            add("conditions", JsonArray().apply {
                add(gson.toJsonTree(listOf("content-length-range", 0, maxBytes)))
                add(gson.toJsonTree(listOf("starts-with", "\$key", dir)))
            })
        }
        // The signature is taken over this Base64 text, not over the JSON, so upload() can check
        // it before decoding.
        val policy = Base64.getEncoder().encodeToString(policyJson.toString().toByteArray())
        return mapOf(
            "dir" to dir, "policy" to policy, "accessid" to oss.get("accessId").asString, "signature" to policySignature(policy),
            "encodedCallback" to Base64.getEncoder().encodeToString("""{"channelId":"$channelId"}""".toByteArray())
        )
    }

    /**
     * Both uploadToken and upload use this, so a policy that is changed by even one character no
     * longer matches its signature.
     */
    private fun policySignature(policy: String): String = Base64.getEncoder().encodeToString(
        Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(oss.get("secret").asString.toByteArray(), "HmacSHA1")) }
            .doFinal(policy.toByteArray())
    )

    private fun upload(ex: StandInExchange) {
        val parts = ex.multipart().associateBy { it.name }
        val key = parts["key"]?.text ?: ""
        val policy = parts["policy"]?.text ?: ""
        val file = parts["file"]
        // The access id and signature are checked before the policy is decoded, so any other
        // policy is refused with 403.
        if (parts["OSSAccessKeyId"]?.text != oss.get("accessId").asString || parts["signature"]?.text != policySignature(policy)) {
            return ex.respond(403, error(403, "signature does not match"))
        }
        val policyJson = JsonParser.parseString(String(Base64.getDecoder().decode(policy))).asJsonObject
        val conditions = policyJson.getAsJsonArray("conditions").map { it.asJsonArray }
        // Each condition is [name, a, b]; index 2 holds the byte limit and the key prefix. first()
        // throws when a condition is missing, which gives a 500.
        val maxBytes = conditions.first { it[0].asString == "content-length-range" }[2].asLong
        val dir = conditions.first { it[0].asString == "starts-with" }[2].asString
        // The checks run in this order: expiry, key prefix, file present, size. A 3,000,000-byte
        // file under a 2,097,152 limit gets 400.
        when {
            policyJson.get("expiration").asLong < System.currentTimeMillis() -> ex.respond(403, error(403, "policy expired"))
            !key.startsWith(dir) -> ex.respond(403, error(403, "key outside $dir"))
            file == null -> ex.respond(400, error(400, "no file"))
            file.bytes.size > maxBytes -> ex.respond(400, error(400, "file of ${file.bytes.size} bytes over $maxBytes"))
            else -> {
                uploads[key] = file.bytes
                // Each upload adds a GET route for its key on both hosts. Uploading the same key
                // again replaces both the bytes and the route, with image/jpeg when the part has
                // no type.
                listOf("cdn.example", "liveimages.example").forEach { host ->
                    BackendStandIn.route("/$key", host) { get -> get.respond(200, uploads[key]!!, file.contentType ?: "image/jpeg") }
                }
                ex.respond(200, success(mapOf("key" to key, "size" to file.bytes.size)))
            }
        }
    }

    /**
     * A missing key reads as 0.
     */
    private fun int(json: JsonObject, key: String) = json.get(key)?.asInt ?: 0

    /**
     * Unlike FoundationRoutes' answers, these carry a "success" flag as well as "status".
     */
    private fun success(data: Any) = """{"code":200,"status":"success","success":true,"data":${gson.toJson(data)}}"""

    /**
     * The message is inserted without JSON escaping.
     */
    private fun error(code: Int, message: String) = """{"code":$code,"status":"error","success":false,"message":"$message"}"""
}
