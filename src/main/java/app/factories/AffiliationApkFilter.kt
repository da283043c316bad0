package app.factories

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import app.access.ErrorCallback
import java.io.File
import java.io.FilenameFilter

/**
 * Reads the post-loaded affiliation from an archive of this app. Accepts only the archives whose
 * resources could not be read, so they can be searched for the affiliation asset instead.
 */
internal class AffiliationApkFilter(val affiliation: ErrorCallback<String?>, val packageManager: PackageManager, val context: Context) : FilenameFilter {
    override fun accept(file: File, s: String): Boolean {
        // Only .apk files are read, and only while no affiliation has been found; once one is set,
        // every later file is rejected unread.
        return if (s.endsWith(".apk") && TextUtils.isEmpty(affiliation.value)) {
            val packageInfo = packageManager.getPackageArchiveInfo(File(file, s).absolutePath, 0)
            if (packageInfo != null && packageInfo.packageName == context.packageName) {
                try {
                    // Archive info carries no source paths, so both are pointed at the file to let
                    // getResourcesForApplication load resources from it.
                    packageInfo.applicationInfo?.sourceDir = File(file, s).absolutePath
                    packageInfo.applicationInfo?.publicSourceDir = packageInfo.applicationInfo?.sourceDir
                    packageInfo.applicationInfo?.let { applicationInfo ->
                        val res = packageManager.getResourcesForApplication(applicationInfo)
                        affiliation.value = res.getString(res.getIdentifier("affiliation_postloaded", "string", packageInfo.packageName))
                    }
                    // Rejected even on success; the string travels back through affiliation
                    // instead.
                    false
                } catch (e: Exception) {
                    logging.Logger.e(e)
                    true
                }
            } else false
        } else false
    }
}
