/*
 * Turns an install referrer string into one stored preference. handleInstallReferrer parses the
 * referrer into parameters and checks them in a fixed order: a known affiliation for utm_source,
 * then a jwt, then an activation_device_id, then the deep link host. Only the first match is
 * written to the handler's private preferences file. An empty referrer stores nothing.
 */
package app.install

import android.content.Context
import android.text.TextUtils
import androidx.core.content.edit
import app.factories.AppConfiguration
import app.url.UrlParser
import com.evsanor.pressreader.android.hc.R
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

class DeepLinkHandler(val context: Context) {
    companion object {
        fun handleInstallReferrer(handler: DeepLinkHandler, referrer: String, context: Context) {
            logging.Logger.tag("DeepLink")
            // The referrer may carry an access token, so it is not logged in that case.
            logging.Logger.d("InstallReferrer ${if (referrer.contains("jwt")) "<redacted>" else referrer}")

            if (!TextUtils.isEmpty(referrer)) {
                val resources = context.resources
                val report = UrlParser.parse(referrer)

                // Builds a string resource name from utm_source, which is "affiliation_null" when
                // it is absent. getIdentifier returns 0 when no such resource exists, which passes
                // control to the later checks.
                val affiliationId = resources.getIdentifier(
                        "affiliation_${report["utm_source"]}",
                        "string",
                        context.packageName
                )

                val storage = handler.storage

                when {
                    // Branch order matters: a referrer with both a known utm_source and a jwt
                    // keeps only the affiliation.
                    affiliationId != 0 -> {
                        val affiliation = resources.getString(affiliationId)
                        // storage.apply is Kotlin's scope function; the core-ktx edit block
                        // applies the change asynchronously by default.
                        storage.apply {
                            sharedPreferences.edit {
                                putString("savedAffiliation", affiliation)
                            }
                        }
                    }
                    report.containsKey("jwt") -> {
                        try {
                            // The value is URL-decoded as UTF-8 before storing; on
                            // UnsupportedEncodingException the error is logged and nothing is
                            // saved.
                            val decodedJwt = URLDecoder.decode(report["jwt"], "UTF-8")
                            storage.apply {
                                sharedPreferences.edit {
                                    putString("radiantAccessToken", decodedJwt)
                                }
                            }
                        } catch (e: UnsupportedEncodingException) {
                            logging.Logger.e(e)
                        }
                    }
                    report.containsKey("activation_device_id") -> {
                        try {
                            val decodedDeviceId = URLDecoder.decode(report["activation_device_id"], "UTF-8")
                            storage.apply {
                                sharedPreferences.edit {
                                    putString("activationDeviceId", decodedDeviceId)
                                }
                            }
                        } catch (e: UnsupportedEncodingException) {
                            logging.Logger.e(e)
                        }
                    }
                    else -> {
                        val deepLinkHost = context.getString(R.string.deeplink_host)
                        // The whole referrer is saved only when contains accepts it against the deep
                        // link host; otherwise nothing is stored.
                        if (referrer.contains(deepLinkHost, ignoreCase = false)) {
                            storage.apply {
                                sharedPreferences.edit {
                                    putString("installDeepLink", referrer)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the preferences file named by AppConfiguration.databaseName in private mode; every key
     * written above goes to this file.
     */
    inner class PreferenceStore(mContext: Context) {
        val sharedPreferences =
                mContext.getSharedPreferences(AppConfiguration.databaseName, Context.MODE_PRIVATE)
    }

    val storage = PreferenceStore(context)
}
