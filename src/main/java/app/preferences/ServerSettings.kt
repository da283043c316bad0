/*
 * Implements ReaderPrefs for choosing the backend server and toggling debug mode. A server switch
 * stores the key and makes it current, clears and reschedules resource downloads, and trims the
 * preload cache. It then deauthorizes the current service and re-obtains every service's catalog.
 * sync repeats that sequence when enabling. Reads default to "Productive" when no key is stored.
 */
package app.preferences

import app.auth.AuthorizationManager
import app.config2.ServerConfig
import app.factories.AppSettings
import logging.Logger
import app.logging.ChunkingAndroidLogTree
import app.remote.HttpRequestHelper
import app.remote.PreloadCache
import app.resources.ResourceUrlDownloader
import text.BidiTextHelper
import catalog.CatalogManager
import com.evsanor.pressreader.android.core.ServiceManager

class ServerSettings(
    val userSettings: AppSettings,
    val serviceMapper: ServerConfig,
    val resourceUrlDownloader: ResourceUrlDownloader,
    val deviceAuthorizationManager: AuthorizationManager,
    val serviceManager: ServiceManager
) : ReaderPrefs {
    override fun reset() {
        // Deauthorizes whichever service is current when this runs; it is that service.
        serviceManager.currentService.also {
            deviceAuthorizationManager.apply {
                deauthorize(it, false)
                defaultService
            }
        }
    }

    override fun setEinkMode(enabled: Boolean) {
        userSettings.prefs.edit().putBoolean("eink_mode", enabled).apply()
    }

    override fun getFavoriteIds(): List<String> {
        return HttpRequestHelper.getServerNames().toList()
    }

    override fun setFavoriteMode(key: String) {
        // The key is stored and made current before the reset and catalog reload below, so those
        // run against the new server.
        BidiTextHelper.putString(userSettings.prefs, "debug_mode.server_mode", key)
        HttpRequestHelper.currentServerKey = key
        serviceMapper.apply {
            serverMode = key
            BidiTextHelper.putString(prefs, "debug_mode.server_mode", key)
        }
        // Download preferences are cleared before the download is scheduled, so it starts without
        // earlier entries.
        resourceUrlDownloader.let {
            it.preferences
                .edit()
                .clear()
                .apply()
            it.scheduleDownload()
        }
        PreloadCache.cache?.also {
            // Trim failures are logged and do not stop the reset or catalog reload.
            try {
                it.trimToSize(-1)
            } catch (e: Exception) {
                Logger.log(e)
            }
        }
        reset()
        serviceManager.services.forEach { CatalogManager.obtainCatalog(it, true) }
    }

    override fun sync(enabled: Boolean) {
        userSettings.prefs.edit().putBoolean("debug_mode", enabled).apply()
        // A ChunkingAndroidLogTree is planted on every call, whether debug mode is being enabled
        // or disabled.
        Logger.plant(ChunkingAndroidLogTree())
        if (enabled) {
            HttpRequestHelper.currentServerKey =
                userSettings
                    .prefs
                    .getString("debug_mode.server_mode", "Productive")
            resourceUrlDownloader.let {
                it.preferences
                    .edit()
                    .clear()
                    .apply()
                it.scheduleDownload()
            }
            PreloadCache.cache?.also {
                try {
                    it.trimToSize(-1)
                } catch (e: Exception) {
                    Logger.log(e)
                }
            }
            reset()
            serviceManager.services.forEach { CatalogManager.obtainCatalog(it, true) }
        } else {
            // Only the current key returns to "Productive"; the stored server key stays, so
            // re-enabling restores it.
            HttpRequestHelper.currentServerKey = "Productive"
        }
    }

    override fun getSessionToken(): String? {
        // Returns the stored server key, "Productive" when none is stored.
        return userSettings
            .prefs
            .getString("debug_mode.server_mode", "Productive")
    }

    override fun getVersionCode(): Int {
        // Gives -1 when the stored key is not among the server names.
        return HttpRequestHelper.getServerNames()
            .indexOf(
                userSettings
                    .prefs
                    .getString("debug_mode.server_mode", "Productive")
            )
    }
}
