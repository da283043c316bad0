package app.tasks

import app.book.repository.ExternalSystemsRepository
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.io.InputStreamReader
import java.util.concurrent.Callable

/**
 * Reads back the client configuration that ConfigFileWriter saved under the repository's class
 * name. A missing or unreadable file fails the call, which leaves the config unchanged.
 */
class ConfigFileReader(
    private val kind: Int,
    private val owner: ExternalSystemsRepository
) : Callable<JsonElement> {
    override fun call(): JsonElement =
        owner.context.openFileInput(owner.className).use {
            JsonParser.parseReader(InputStreamReader(it, Charsets.UTF_8))
        }
}
