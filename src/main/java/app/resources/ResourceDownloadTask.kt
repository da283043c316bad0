/*
 * An RxJava Completable body that refreshes base URLs and, on non-forced runs, the thumbnail URL
 * cache. It then goes through the registry's auto-updating resource types and fetches a zip for
 * each type that is outdated or not yet downloaded. The zip comes over HTTP or from the app's
 * bundled assets and is unpacked into the type's directory. The whole run holds a lock on the
 * registry and checks for disposal between steps. Errors are logged and the emitter is completed
 * in every case, including early returns; onError is never called.
 */
package app.resources

import android.text.TextUtils
import app.access.StorageUtils
import app.remote.BaseUrlLoader
import app.remote.CommonUtils
import app.remote.ImageUrlFetcher
import cache.ThumbnailCache
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import logging.Logger
import utils.FileUtils

internal class ResourceDownloadTask(private val owner: ResourceUrlDownloader,
                                    private val forceRefresh: Boolean) : CompletableOnSubscribe {
    override fun subscribe(emitter: CompletableEmitter) {
        // Locking on ResourceType.REGISTRY means two runs never unzip into the same directories at
        // once.
        synchronized(ResourceType.REGISTRY) {

            try {

                if (emitter.isDisposed) {
                    return
                }

                // The result picks the source for every download: true fetches over the network,
                // and false, or a failure here, reads the bundled assets.
                val isNewupaper = try {
                    BaseUrlLoader.loadBaseUrls(owner.context, forceRefresh)
                } catch (e: Throwable) {
                    Logger.e(e)
                    false
                }

                // Thumbnail URLs are refreshed only on non-forced runs, and a failure here does
                // not stop the resource pass.
                if (!forceRefresh) {
                    try {
                        val service = owner.serviceManager.defaultService()
                        if (service != null) {
                            val urlsMap = ImageUrlFetcher.fetchThumbnailUrls(service)
                            ThumbnailCache.update(urlsMap)
                        }
                    } catch (e: Throwable) {
                        Logger.e(e)
                    }
                }

                if (emitter.isDisposed) {
                    return
                }

                for (rType in ResourceType.REGISTRY.values) {

                    if (emitter.isDisposed) {
                        return
                    }

                    if (!rType.isAutoUpdate) {
                        continue
                    }

                    // if version for downloading equal to current version then try to download only needed resources and don't download already ones
                    var needUpdate = false

                    val cachedVersion = rType.cachedUrl
                    val targetVersion = rType.folderName

                    // The versions are split on dots and compared numerically part by part, with
                    // missing or non-numeric parts read as 0. For example, cached "1.2" against
                    // "1.10" gives 2 < 10 and needs an update; "2.0" against "1.9" stops with no
                    // update; "1.0" against "1" finds no differing part.
                    if (!cachedVersion.equals(targetVersion, ignoreCase = true)) {

                        val cachedParts = cachedVersion.split("\\.".toRegex()).toTypedArray()
                        val installedParts = targetVersion.split("\\.".toRegex()).toTypedArray()

                        for (i in 0 until Math.max(cachedParts.size, installedParts.size)) {

                            var cachedInt = 0
                            var installedInt = 0

                            if (i < cachedParts.size && !TextUtils.isEmpty(cachedParts[i])) {
                                try {
                                    cachedInt = Integer.parseInt(cachedParts[i])
                                } catch (e: NumberFormatException) {
                                    Logger.log(e)
                                }

                            }

                            if (i < installedParts.size && !TextUtils.isEmpty(installedParts[i])) {
                                try {
                                    installedInt = Integer.parseInt(installedParts[i])
                                } catch (e: NumberFormatException) {
                                    Logger.log(e)
                                }

                            }

                            if (cachedInt != installedInt) {
                                if (cachedInt > installedInt) {
                                    break
                                } else {
                                    needUpdate = true
                                    break
                                }
                            }
                        }
                    }

                    // A type that was never downloaded is fetched even when the version check
                    // finds nothing newer.
                    if (needUpdate || !rType.isDownloaded) {

                        // The pending URLs are copied under their own lock, so changes made
                        // elsewhere cannot disturb the loop.
                        val urls = synchronized(rType.pendingUrls) { ArrayList<String>(rType.pendingUrls) }

                        urlLoop@ for (url in urls) {

                            if (TextUtils.isEmpty(url)) {
                                continue
                            }

                            var connection: HttpURLConnection? = null
                            var stream: InputStream? = null
                            var responseCode = 0

                            // Asset mode looks up "resources/" plus the last path segment of the
                            // URL.
                            if (isNewupaper) {
                                val u = URL(url)
                                connection = FirebasePerfUrlConnection.instrument(u.openConnection()) as HttpURLConnection
                                responseCode = connection.responseCode
                            } else {
                                val file = File(URL(url).file)
                                try {
                                    stream = owner.context.assets.open("resources/" + file.name)
                                } catch (e: FileNotFoundException) {
                                    Logger.w("Unable to find " + file)
                                } catch (e: Throwable) {
                                    Logger.e(e)
                                }

                            }

                            // The URL is skipped when neither an HTTP 200 nor an asset stream is
                            // available.
                            if (responseCode != 200 && stream == null) {
                                continue
                            }

                            // The temporary zip is deleted in the finally block, whether the copy
                            // or unzip works or fails.
                            val tempFile = File.createTempFile(rType.resourceName, "zip", StorageUtils.getSubdirectory("temp"))

                            try {
                                if (connection != null) {
                                    val inputStream = connection.inputStream
                                    try {
                                        FileUtils.copyStreamToFile(inputStream, tempFile.absolutePath)
                                    } finally {
                                        FileUtils.closeQuietly(inputStream)
                                        connection.disconnect()
                                    }
                                } else {
                                    FileUtils.copyStreamToFile(stream!!, tempFile.absolutePath)
                                }

                                // A failed copy or unzip is logged and the next pending URL is
                                // tried.
                                FileUtils.unzipToDirectory(tempFile, rType.directory, ArrayList<String>())
                            } catch (t: Throwable) {
                                Logger.e(t)
                                continue@urlLoop
                            } finally {
                                FileUtils.closeQuietly(stream)
                                tempFile.delete()
                            }

                            // Only the "online-view-files" and "dialogs" types have the WebView
                            // cache cleared, and the clear is posted to the main thread.
                            val isWebResource = rType.resourceName == "online-view-files"
                                    || rType.resourceName == "dialogs"
                            if (isWebResource) {
                                CommonUtils.initMainHandler()
                                CommonUtils.mainHandler.post(ClearWebViewCacheTask())
                            }

                            // The version is recorded in memory and in preferences under the
                            // resource name, so the next run's comparison finds the versions
                            // equal.
                            rType.cachedUrl = rType.folderName

                            owner.preferences.edit().putString(rType.resourceName, rType.cachedUrl).apply()

                            // Only the first URL that unpacks successfully is used for each type.
                            break
                        }

                    }
                }

            } catch (t: Throwable) {
                // Any other failure ends the whole pass, and the finally block still completes the
                // emitter.
                Logger.setTag("ResourceUrlDownloader")
                Logger.e(t)
            } finally {
                emitter.onComplete()
            }
        }
    }
}
