package app.remote

/**
 * The delivery-queue host: asked of the server with a "dq-discovery" request (DeliveryTask kind
 * 0), whose "host" answer lands in [host] (TextElementHandlerC kind 2). Until it answers, host is
 * null and requests go to the configured server.
 */
class ProxyHostResolver {
    @JvmField
    @Volatile
    var host: String? = null

    /** Sends the discovery request on the calling thread. */
    fun resolveProxyHost() {
        DeliveryTask(0, this).run()
    }

    companion object {
        @JvmField
        val rawBytes = ByteArray(0)

        /** The configured server is a secure (https) address, so a delivery-queue host can be asked of it. */
        @JvmStatic
        fun hasDistinctSecureHost(): Boolean {
            val url = HttpRequestHelper.serverUrls[HttpRequestHelper.currentServerKey] ?: return false
            return url.startsWith("https://")
        }
    }
}
