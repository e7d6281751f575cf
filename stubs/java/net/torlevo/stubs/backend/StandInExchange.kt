// Part of the backend stand-in (see BackendStandIn): one request and its answer, with the parsing the routes need.
package net.torlevo.stubs.backend

import com.pelrinex.foundationsdk.net.PLVBackendHostInterceptor
import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder

class StandInExchange(private val exchange: HttpExchange) {

    class Part(val name: String, val fileName: String?, val contentType: String?, val bytes: ByteArray) {
        val text: String get() = String(bytes, Charsets.UTF_8)
    }

    val method: String = exchange.requestMethod
    val path: String = exchange.requestURI.rawPath
    /** The host the code named (e.g. rtas.example), from the host setting's header. */
    val host: String = exchange.requestHeaders.getFirst(PLVBackendHostInterceptor.ORIGINAL_HOST_HEADER) ?: ""
    val query: Map<String, String> = parseUrlEncoded(exchange.requestURI.rawQuery)
    val body: ByteArray by lazy { exchange.requestBody.readBytes() }
    val bodyText: String get() = String(body, Charsets.UTF_8)

    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)

    /** The fields of a form-urlencoded body. */
    fun form(): Map<String, String> = parseUrlEncoded(bodyText)

    /** The parts of a multipart/form-data body. */
    fun multipart(): List<Part> {
        val boundary = header("Content-Type")?.substringAfter("boundary=", "")?.trim('"')
        if (boundary.isNullOrEmpty()) return emptyList()
        val text = String(body, Charsets.ISO_8859_1)
        return text.split("--$boundary").drop(1).filter { !it.startsWith("--") }.map { raw ->
            val headers = raw.substringBefore("\r\n\r\n")
            val content = raw.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            val disposition = headers.lines().firstOrNull { it.startsWith("Content-Disposition", true) } ?: ""
            Part(
                name = Regex("""name="([^"]*)"""").find(disposition)?.groupValues?.get(1) ?: "",
                fileName = Regex("""filename="([^"]*)"""").find(disposition)?.groupValues?.get(1),
                contentType = headers.lines().firstOrNull { it.startsWith("Content-Type", true) }?.substringAfter(":")?.trim(),
                bytes = content.toByteArray(Charsets.ISO_8859_1)
            )
        }
    }

    /** Sets a header of the answer; call before [respond]. */
    fun responseHeader(name: String, value: String) = exchange.responseHeaders.set(name, value)

    @JvmOverloads
    fun respond(status: Int, body: String, contentType: String = "application/json; charset=UTF-8") {
        respond(status, body.toByteArray(Charsets.UTF_8), contentType)
    }

    fun respond(status: Int, body: ByteArray, contentType: String) {
        exchange.responseHeaders.set("Content-Type", contentType)
        exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) exchange.responseBody.use { it.write(body) }
    }

    private fun parseUrlEncoded(text: String?): Map<String, String> {
        if (text.isNullOrEmpty()) return emptyMap()
        return text.split("&").filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        }
    }
}
