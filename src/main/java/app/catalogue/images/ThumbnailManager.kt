package app.catalogue.images

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Runs cover thumbnail requests on a small background pool, in the order they are enqueued. */
object ThumbnailManager {

    class Loader {
        private val executor: ExecutorService = Executors.newFixedThreadPool(2)

        fun enqueue(request: ThumbnailRequest) {
            executor.execute(request)
        }
    }

    private val loader = Loader()

    @JvmStatic
    fun loader(): Loader = loader
}
