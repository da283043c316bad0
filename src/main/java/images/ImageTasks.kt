package images

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The background pool that image requests (page previews, gallery images) run on: downloads and
 * decoding stay off the main thread, a few at a time.
 */
object ImageTasks {
    private val executor: ExecutorService = Executors.newFixedThreadPool(3)

    @JvmStatic
    fun getExecutor(): ExecutorService = executor
}
