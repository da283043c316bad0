package settings

import app.di4.AppContainer
import app.settings2.SettingsViewModel
import kotlinx.coroutines.CoroutineScope
import java.io.File
import kotlin.coroutines.Continuation

/**
 * The "move the files" answer of the storage path dialog, run on a background dispatcher after the
 * new path is stored: each library issue's folder moves from where it is to the folder the new path
 * gives it (null: the default location), and the item then reads from there.
 */
class SaveCacheDirectory(
    val viewModel: SettingsViewModel,
    val directory: File?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : (CoroutineScope, Continuation<Unit>) -> Any? {

    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        for (item in ArrayList(AppContainer.instance().getUserRepository().getItems())) {
            val from = item.getBaseDir(false)
            item.chooseCacheDir()
            val to = item.getBaseDir(true)
            if (from != null && to != null && from.exists() && from.absolutePath != to.absolutePath) {
                // A folder that cannot be copied whole stays where it was.
                if (runCatching { from.copyRecursively(to, overwrite = true) }.getOrDefault(false)) {
                    from.deleteRecursively()
                }
            }
        }
        return Unit
    }
}
