package loader

import android.content.Context
import modules.ModuleType

/**
 * Reads the reading engine's JavaScript modules from the app's assets (folder [ASSET_DIR]) for the
 * reader's web view. Each text is read once and kept in [cache], which web views share.
 */
class ResourceLoader(private val context: Context, private val cache: MutableMap<ModuleType, String>) {

    /** The module's script text; throws IOException when the asset is missing. */
    fun load(module: ModuleType): String = synchronized(cache) {
        cache.getOrPut(module) {
            context.assets.open(ASSET_DIR + module.fileName).bufferedReader().use { it.readText() }
        }
    }

    companion object {
        const val ASSET_DIR = "jalbetix/"
    }
}
