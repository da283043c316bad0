/*
 * Writes the configuration JSON as UTF-8 into a private app file named after the owner's class
 * name. The `use` block closes the stream even when writing fails.
 */
package app.book.repository

import android.content.Context
import com.google.gson.JsonElement
import java.util.concurrent.Callable

class ConfigFileWriter(
    private val owner: ExternalSystemsRepository,
    private val config: JsonElement
) : Callable<Unit> {

    /**
     * MODE_PRIVATE replaces any earlier content, so the file always holds only the last
     * configuration written.
     */
    override fun call() {
        owner.context
            .openFileOutput(owner.className, Context.MODE_PRIVATE)
            .use { it.write(config.toString().toByteArray(Charsets.UTF_8)) }
    }
}
