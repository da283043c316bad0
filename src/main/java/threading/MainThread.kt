package threading

import android.os.Handler
import android.os.Looper

/** The main thread's Handler, made on first use. */
object MainThread {
    private var mainHandler: Handler? = null

    /** Makes the handler if it does not exist yet. */
    @JvmStatic fun ensureHandler() {
        if (mainHandler == null) mainHandler = Handler(Looper.getMainLooper())
    }

    @get:JvmName("handlerValue")
    val handler: Handler
        get() {
            ensureHandler()
            return mainHandler!!
        }

    @JvmStatic fun handler(): Handler = handler

    @JvmStatic fun getHandler(): Handler = handler
}
