// Part of the backend stand-in (see BackendStandIn): the foundation's endpoints, over stubs/data/foundation.json.
// - POST rtas.example/da/track: the tracking upload (body encrypted with the default key when x-e-type is
//   set); checks the signature over app_id, local_ts, project_id, project_name, nonce and method, keeps it.
//   GET /da/track/uploads serves the kept uploads back.
// - /foundation/echo: a secured call for PLVSecurityInterceptor and PLVEncryptRequestInterceptor. It decrypts
//   xbody (the app's secret, else the default key), checks sign (with the app's secret) and nonce, and answers the
//   parameters and file parts it got, AES-encrypted with the default key when encryptResponseType=AES.
// - GET api.example/live/v3/sdk/login-token/check: the signed login check of PLVLoginManager, answering the
//   "chatDomain" of foundation.json.
// - POST /v4/vod/save-elog: the VOD e-log upload (form, xbody decrypted), kept in [elogs].
package net.torlevo.stubs.backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.Collections

object FoundationRoutes : StandInRoutes {

    private val gson = Gson()
    private val data: JsonObject by lazy { JsonParser.parseString(BackendStandIn.data("foundation.json")).asJsonObject }

    /** The tracking uploads received, as JSON text. */
    @JvmField
    val trackUploads: MutableList<String> = Collections.synchronizedList(ArrayList())

    /** The e-log uploads received, as their fields. */
    @JvmField
    val elogs: MutableList<Map<String, String>> = Collections.synchronizedList(ArrayList())

    private fun key(name: String) = data.getAsJsonObject("keys").get(name).asString

    /** The secret of an app of foundation.json's "apps" (the app registry the parts share), or null. */
    @JvmStatic
    fun appSecret(appId: String?): String? = appId?.let { data.getAsJsonObject("apps").get(it)?.asString }

    /**
     * Answers a secured call: 403 when [params] carry a sign that does not verify with the app's secret (the keys
     * of foundation.json's "signExclude" left out) or a nonce seen before; else code 200 with [answer]'s JSON as
     * data, AES-encrypted with the default key when encryptResponseType=AES.
     */
    @JvmStatic
    fun respondSecured(exchange: StandInExchange, params: Map<String, String>, answer: (Map<String, String>) -> String) {
        val signExclude = data.getAsJsonArray("signExclude").map { it.asString }.toSet()
        val secret = appSecret(params["appId"])
        when {
            params.containsKey("sign") && (secret == null || !StandInSecurity.verifySign(secret, params - signExclude)) ->
                exchange.respond(403, error(403, "invalid sign"))
            params["signatureNonce"]?.let { StandInSecurity.acceptNonce(it) } == false ->
                exchange.respond(403, error(403, "repeated nonce"))
            params["encryptResponseType"] == "AES" -> exchange.respond(200,
                """{"code":200,"status":"success","encryption":true,"data":"${StandInSecurity.aesEncrypt(key("default"), answer(params))}"}""")
            else -> exchange.respond(200, """{"code":200,"status":"success","data":${answer(params)}}""")
        }
    }

    override fun register() {
        BackendStandIn.route("/da/track", "rtas.example") { exchange ->
            val body = if (exchange.header("x-e-type") != null) StandInSecurity.aesDecrypt(key("default"), exchange.bodyText) else exchange.bodyText
            val upload = JsonParser.parseString(body).asJsonObject
            val signed = listOf("app_id", "local_ts", "project_id", "project_name").associateWith { upload.get(it)?.asString ?: "" } +
                    exchange.query.filterKeys { it in setOf("sign", "signatureMethod", "signatureNonce") }
            when {
                !StandInSecurity.verifySign(key("torlevo_da_inner"), signed) -> exchange.respond(403, error(403, "invalid sign"))
                !StandInSecurity.acceptNonce(signed["signatureNonce"] ?: "") -> exchange.respond(403, error(403, "repeated nonce"))
                else -> {
                    trackUploads.add(body)
                    exchange.respond(200, """{"code":200,"status":"success","message":""}""")
                }
            }
        }
        BackendStandIn.route("/da/track/uploads") { exchange ->
            exchange.respond(200, synchronized(trackUploads) { trackUploads.joinToString(",", "[", "]") })
        }
        BackendStandIn.route("/foundation/echo") { exchange ->
            val files = exchange.multipart().filter { it.fileName != null }.associate { it.name to it.text }
            respondSecured(exchange, requestParams(exchange)) { params -> gson.toJson(mapOf("params" to params - "sign", "files" to files)) }
        }
        BackendStandIn.route("/live/v3/sdk/login-token/check", "api.example") { exchange ->
            respondSecured(exchange, requestParams(exchange)) { gson.toJson(data.getAsJsonObject("chatDomain")) }
        }
        BackendStandIn.route("/v4/vod/save-elog") { exchange ->
            elogs.add(requestParams(exchange))
            exchange.respond(200, """{"code":200,"status":"success","message":""}""")
        }
    }

    /**
     * Query, form, multipart text parts or JSON object fields, with an encrypted xbody replaced by what it holds.
     */
    @JvmStatic
    fun requestParams(exchange: StandInExchange): Map<String, String> {
        val contentType = exchange.header("Content-Type") ?: ""
        val params = LinkedHashMap(exchange.query)
        when {
            contentType.startsWith("application/x-www-form-urlencoded") -> params.putAll(exchange.form())
            contentType.startsWith("multipart/") -> exchange.multipart().filter { it.fileName == null }.forEach { params[it.name] = it.text }
            exchange.body.isNotEmpty() && exchange.header("x-e-type") != null -> params["xbody"] = exchange.bodyText
            exchange.body.isNotEmpty() -> JsonParser.parseString(exchange.bodyText).asJsonObject.entrySet().forEach { params[it.key] = it.value.asString }
        }
        val xbody = params.remove("xbody") ?: return params
        val plain = listOfNotNull(appSecret(params["appId"]), key("default")).firstNotNullOfOrNull { key ->
            runCatching { JsonParser.parseString(StandInSecurity.aesDecrypt(key, xbody)).asJsonObject }.getOrNull()
        } ?: throw IllegalArgumentException("xbody does not decrypt")
        plain.entrySet().forEach { params[it.key] = if (it.value.isJsonPrimitive) it.value.asString else it.value.toString() }
        return params
    }

    private fun error(code: Int, message: String) = """{"code":$code,"status":"error","message":"$message"}"""
}
