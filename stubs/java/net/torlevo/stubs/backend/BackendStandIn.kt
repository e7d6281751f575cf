// Stand-in for the product's backend HTTP APIs (the `*.example` hosts): one in-process server on 127.0.0.1,
// on the JDK's com.sun.net.httpserver.HttpServer. Each part adds its endpoints in a file of its own (an object
// implementing StandInRoutes named in PARTS, e.g. FoundationRoutes); data files live under stubs/data.
package net.torlevo.stubs.backend

import com.pelrinex.foundationsdk.net.PLVBackendHostInterceptor
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * The endpoints of one part; [register] calls [BackendStandIn.route] for each.
 */
interface StandInRoutes {
    fun register()
}

object BackendStandIn {

    /** Route files looked up by name when the server starts; a missing one is skipped. */
    private val PARTS = listOf("FoundationRoutes", "PlayerRoutes", "PlayerAuxiliaryRoutes", "LiveRoutes", "LiveSceneRoutes")

    private val routes = ConcurrentHashMap<String, (StandInExchange) -> Unit>()
    private var server: HttpServer? = null

    /** The data files: the system property torlevo.backend.data, else stubs/data. */
    @JvmStatic
    val dataDir: File
        get() = File(System.getProperty("torlevo.backend.data", "stubs/data"))

    /**
     * Adds an endpoint. With [host] (e.g. "rtas.example") it serves only requests for that original host;
     * without, any host. The handler must answer through [StandInExchange.respond].
     */
    @JvmStatic
    @JvmOverloads
    fun route(path: String, host: String? = null, handler: (StandInExchange) -> Unit) {
        routes[(host ?: "") + path] = handler
    }

    /**
     * Starts the server once (later calls return the same URL) and points the code's hosts at it through the
     * host setting [PLVBackendHostInterceptor.PROPERTY], on every call: each Robolectric sandbox holds a server of
     * its own, while the setting is one for the JVM.
     * @return the base URL, http://127.0.0.1:PORT
     */
    @JvmStatic
    @Synchronized
    fun start(): String {
        server?.let { return baseUrl(it).also { url -> System.setProperty(PLVBackendHostInterceptor.PROPERTY, url) } }
        PARTS.forEach { name ->
            val routesClass = try {
                Class.forName("net.torlevo.stubs.backend.$name")
            } catch (e: ClassNotFoundException) {
                return@forEach
            }
            (routesClass.getField("INSTANCE").get(null) as StandInRoutes).register()
        }
        val httpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        httpServer.createContext("/") { httpExchange ->
            val exchange = StandInExchange(httpExchange)
            try {
                val handler = routes[exchange.host + exchange.path] ?: routes[exchange.path]
                if (handler == null) {
                    exchange.respond(404, """{"code":404,"status":"error","message":"no route ${exchange.path}"}""")
                } else {
                    handler(exchange)
                }
            } catch (e: Throwable) {
                exchange.respond(500, """{"code":500,"status":"error","message":"${e.message?.replace("\"", "'")}"}""")
            } finally {
                httpExchange.close()
            }
        }
        httpServer.executor = Executors.newCachedThreadPool { Thread(it, "backend-stand-in").apply { isDaemon = true } }
        httpServer.start()
        server = httpServer
        return baseUrl(httpServer).also { System.setProperty(PLVBackendHostInterceptor.PROPERTY, it) }
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
        System.clearProperty(PLVBackendHostInterceptor.PROPERTY)
    }

    /** The text of a data file under [dataDir]. */
    @JvmStatic
    fun data(name: String): String = File(dataDir, name).readText()

    private fun baseUrl(server: HttpServer) = "http://127.0.0.1:${server.address.port}"
}
