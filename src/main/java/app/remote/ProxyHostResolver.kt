package app.remote

import android.net.Uri
import servers.ServerResolver

/**
 * The delivery-queue host: asked of the server with a "dq-discovery" request (DeliveryTask kind
 * 0), whose "host" answer lands in [host] (TextElementHandlerC kind 2). Until it answers, host is
 * null and requests go to the configured server.
 */
class ProxyHostResolver : ServerResolver {
    @JvmField
    @Volatile
    var host: String? = null

    @Volatile
    private var running = false

    /** Sends the discovery request on the calling thread; callers waiting on this resolver are woken when it ends. */
    fun resolveProxyHost() {
        synchronized(this) { running = true }
        try {
            DeliveryTask(0, this).run()
        } finally {
            synchronized(this) {
                running = false
                (this as Object).notifyAll()
            }
        }
    }

    /** The configured server's URL, sent to the discovered host once there is one. */
    override fun resolveUrl(path: String?): String? {
        val discovered = host ?: return path
        if (path == null) return null
        return Uri.parse(path).buildUpon().encodedAuthority(discovered).build().toString()
    }

    /** There is only the configured server to fall back on. */
    override fun switchServer(): Boolean = false

    override fun isRunning(): Boolean = running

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
