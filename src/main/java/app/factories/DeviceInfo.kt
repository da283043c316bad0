/*
 * DeviceInfo collects this device's and app's identity once, in its constructor: the version from
 * package info, the carrier name, the affiliation, a device id and its hash, and the user agent
 * and version strings built from them. The init block runs these steps in a fixed order, because
 * later steps read fields that earlier ones set. The advertising id is fetched asynchronously on
 * an io thread and stored on the main thread, so it can still be null after construction. The
 * device id comes from the first usable source among saved preferences, the telephony id,
 * ANDROID_ID and a random UUID, and deviceIdAlgorithm records which source was used.
 */
package app.factories

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.core.content.ContextCompat
import app.access.ErrorCallback
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.evsanor.pressreader.android.hc.R
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.UUID
import java.util.zip.ZipFile
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers

class DeviceInfo(val context: Context) {

    companion object {
        /**
         * Holds the versionCode seen on the previous construction, in the "update_detection"
         * preferences; deviceIdChanged compares against it.
         */
        private const val KEY_PREF_UPDATE_BUILD_VERSION = "last_known_app_build_version"
    }

    private val osVersion = Build.VERSION.RELEASE

    val manufacturer = Build.MANUFACTURER
    val model = Build.MODEL

    /** This device's name as the account's device list shows it, e.g. "Google Pixel 7". */
    val clientName: String = "$manufacturer $model"

    private val packageName = context.packageName

    val serviceName = context.getString(R.string.service_name)

    /**
     * The literal text "null", used as the versionName fallback and always as the first
     * placeholder of userAgent.
     */
    private val unknownValue = "null"

    /**
     * Source of the device id: 0 means none yet, 1 the telephony id, 3 ANDROID_ID and 5 a random
     * UUID. Its starting value is read from "DeviceId.Algorithm", and resolveDeviceId skips every
     * source numbered at or below it, except the UUID.
     */
    var deviceIdAlgorithm = 0

    var deviceId:String? = null

    var deviceIdHash:String? = null

    val versionName: String

    val preferences = context.getSharedPreferences(AppConfiguration.databaseName, Context.MODE_PRIVATE)

    /**
     * Stays -1 when package info cannot be read, and that -1 is then stored as the build version.
     */
    private var versionCode: Long = -1

    val carrierName: String

    var deviceIdSource:String? = null
        private set

    val userAgent:String

    private val includeDeviceIdPackage = context.resources.getBoolean(R.bool.device_id_includes_package)

    val versionInfo: String

    /**
     * True when the stored build version differs from the current one; when no build version is
     * stored, true if a device id is already saved.
     */
    val deviceIdChanged: Boolean

    /**
     * Holds the resource value until init replaces it with getAffiliation's result, which falls
     * back to this value.
     */
    var affiliationName = context.resources.getString(R.string.affiliation_postloaded)

    /**
     * Parsed with toBoolean, so only the text "true", in any case, enables it.
     */
    private val appendPackageToUserId = context.getString(R.string.user_id_package_append).toBoolean()

    var remoteAffiliation: String? = null
        private set

    @SuppressLint("HardwareIds")
    val androidId = Settings.Secure.getString(context.contentResolver,
        Settings.Secure.ANDROID_ID)

    /** The advertising id read at start (null until Play services answered), sent as advertising-id. */
    val advertisingId: String? get() = remoteAffiliation

    /** The app-scoped device id (ANDROID_ID), sent as vendor-id. */
    val vendorId: String? get() = androidId

    init {
        // The advertising id is queried only when Play services report SUCCESS; errors go to the
        // default missing-error handler.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            Single.fromCallable(AdvertisingIdCallable(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ id: String? ->
                    remoteAffiliation = id
                }, Functions.ON_ERROR_MISSING)
        }

        // When the package is not found, versionName becomes "null" and versionCode stays -1.
        val packageInfo = try {
            context.packageManager.getPackageInfo(context.packageName,0)
        } catch (e: PackageManager.NameNotFoundException) {
            logging.Logger.e(e)
            null
        }
        if (packageInfo != null) {
            versionName = packageInfo.versionName ?: ""
            versionCode = packageInfo.versionCode.toLong()
        } else {
            versionName = unknownValue
        }
        val telManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        carrierName = telManager.networkOperatorName
        affiliationName = getAffiliation(context)
        deviceIdAlgorithm = preferences.getInt("DeviceId.Algorithm", 0)
        val updatePrefs = context.getSharedPreferences("update_detection", Context.MODE_PRIVATE)
        // The -10 default is never used because contains is checked first. Example: a stored 41
        // against a current 42 gives true.
        deviceIdChanged = if (updatePrefs.contains(KEY_PREF_UPDATE_BUILD_VERSION)) updatePrefs.getLong(KEY_PREF_UPDATE_BUILD_VERSION, -10) != versionCode
        else
            preferences.getString("DeviceId.Value",null) != null
        // Written after the comparison, so the next construction compares against this build.
        updatePrefs.edit().putLong(KEY_PREF_UPDATE_BUILD_VERSION, versionCode).apply()
        // Must run after preferences, androidId and deviceIdAlgorithm are set, since
        // resolveDeviceId reads all of them.
        resolveDeviceId()
        // Example: "Periodical/null (Android 14; Google/Pixel 7) com.example/1.2".
        userAgent = String.format("Periodical/%s (Android %s; %s/%s) %s/%s", unknownValue,
            Build.VERSION.RELEASE, manufacturer, model, packageName, versionName)
        // Example: versionName "1.2" and code 42 give "1.2/42", a newline, then the package name.
        versionInfo = String.format(Locale.US, "%s/%s%s%s", versionName, versionCode, '\n', packageName)
    }

    /**
     * Returns the saved affiliation, or for an updated system app the affiliation of its
     * preinstalled copy in /system/app; otherwise the current affiliation.
     */
    private fun getAffiliation(context: Context): String {
        // Wrapped in ErrorCallback so that AffiliationApkFilter can write the affiliation it finds
        // into the shared value.
        val savedAffiliation = ErrorCallback<String?>(preferences.getString("savedAffiliation", null))
        if (!TextUtils.isEmpty(savedAffiliation.value)) {
            return savedAffiliation.value ?: ""
        }
        try {
            val packageManager = context.packageManager
            val flags = packageManager.getApplicationInfo(context.packageName, 32768).flags
            if ((flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
                // An app that is not an updated system app never scans /system/app: a system app
                // gets the preloaded string, any other app the resource value.
                return if ((flags and ApplicationInfo.FLAG_SYSTEM) != 0) context.getString(R.string.affiliation_preloaded) else affiliationName
            }
            val systemAppDir = File("/system/app")
            // While listing, the filter reads "affiliation_postloaded" from each archive of this
            // package and stores it in savedAffiliation. It returns true only where reading the
            // resources threw, so apkNames holds the archives left to search for the asset.
            val apkNames = systemAppDir.list(AffiliationApkFilter(savedAffiliation, packageManager, context))
            if (TextUtils.isEmpty(savedAffiliation.value) && apkNames != null) {
                var zipFile: ZipFile? = null
                var reader: BufferedReader? = null
                try {
                    // Each archive is opened in turn; the first one that has the asset supplies
                    // its first line, and the loop stops there.
                    for (apkName in apkNames) {
                        zipFile = ZipFile(File(systemAppDir, apkName).absolutePath)
                        val entry = zipFile.getEntry("assets/affiliation_system.txt")
                        if (entry != null) {
                            reader = BufferedReader(InputStreamReader(zipFile.getInputStream(entry)))
                        }
                        if (reader != null) {
                            savedAffiliation.value = reader.readLine()
                            break
                        }
                    }
                } catch (e: Exception) {
                    // Any failure ends the search and leaves savedAffiliation as it was.
                    logging.Logger.e(e)
                } finally {
                    try {
                        reader?.close()
                    } catch (e: IOException) {
                        logging.Logger.e(e)
                    }
                    try {
                        zipFile?.close()
                    } catch (e: IOException) {
                        logging.Logger.e(e)
                    }
                }
            }
            if (!TextUtils.isEmpty(savedAffiliation.value)) {
                val affiliation = savedAffiliation.value ?: ""
                // Persisted, so later constructions return early through the saved preference
                // without scanning.
                preferences.edit().putString("savedAffiliation", affiliation).apply()
                return affiliation
            }
        } catch (e: Exception) {
            logging.Logger.e(e)
        }
        return affiliationName
    }

    private fun buildDeviceIdHash() {
        deviceId?.let {
            // A package name is appended only when the id does not already contain it; the '_'
            // form takes priority over the '.' form. Example: "abc" with package "com.x" becomes
            // "abc_com.x".
            deviceId = if (!it.contains(packageName, ignoreCase = false)) when {
                includeDeviceIdPackage -> "$it${'_'}$packageName"
                appendPackageToUserId -> "$it${'.'}$packageName"
                else -> it
            } else it
        }
        // When deviceId is null, this becomes "android_null" and is still hashed.
        val value = "android_$deviceId"
        deviceIdSource = value
        try {
            val digester = MessageDigest.getInstance("MD5")

            digester.update("DEVICE_ID_HASH_SALT$value".toByteArray(Charsets.UTF_8))

            val hash = digester.digest()

            // Signum 1 keeps the number non-negative, but toString(16) drops leading zeros, so the
            // text can be shorter than the digest.
            val bi = BigInteger(1, hash)

            var result = bi.toString(16)

            // MD5 gives 16 bytes, so 32 hex characters are required; a digest starting with 0x0a
            // yields 31 characters and gets one '0' prepended.
            val requiredCharsCount = 2 * hash.size

            if (result.length == requiredCharsCount) deviceIdHash = result
            else {
                val builder = StringBuilder(requiredCharsCount)

                for (i in 0 until requiredCharsCount - result.length) {
                    builder.append('0')
                }
                builder.append(result)
                result = builder.toString()
                deviceIdHash = result
            }
        } catch (exc: NoSuchAlgorithmException) {
            val logger = logging.Logger.DEFAULT
            logger.tag(DeviceInfo::class.java.name)
            logger.e(exc, "MD5 algorythm is not supported")
        }
    }

    fun getDeviceIdHashCode() = deviceId?.hashCode() ?: 0

    @SuppressLint("HardwareIds", "MissingPermission")
    fun resolveDeviceId(): Int {
        // A valid saved id is used as is, and the stored algorithm number is returned unchanged.
        deviceId = preferences.getString("DeviceId.Value", null)
        if (deviceId != null && isValidDeviceId()) {
            buildDeviceIdHash()
            return deviceIdAlgorithm
        }
        // The telephony id is tried only when the device has telephony and READ_PHONE_STATE is
        // granted; reading it can still throw SecurityException.
        if (deviceIdAlgorithm < 1 && context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY) &&
            ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                deviceId = (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).deviceId
                // Set to 1 even when the id proves invalid, so the next step still runs because 1
                // < 3.
                deviceIdAlgorithm = 1
                if (isValidDeviceId()) {
                    buildDeviceIdHash()
                    return deviceIdAlgorithm
                }
            } catch (e: SecurityException) {
                logging.Logger.e(e)
            }
        }

        if (deviceIdAlgorithm < 3) {
            deviceId = androidId
            deviceIdAlgorithm = 3
            if (isValidDeviceId()) {
                buildDeviceIdHash()
                return deviceIdAlgorithm
            }
        }

        // Only a stored algorithm above 5 skips this step; it then hashes whatever deviceId
        // currently holds, possibly null.
        if (deviceIdAlgorithm <= 5) {
            deviceId = UUID.randomUUID().toString()
            deviceIdAlgorithm = 5
        }

        buildDeviceIdHash()
        return deviceIdAlgorithm
    }

    // A device id is valid unless it is made only of zeros and blanks or equals "unknown".
    private fun isValidDeviceId(): Boolean {
        val deviceId = deviceId ?: return false
        // Zeros become blanks so that an id made only of zeros trims to empty.
        val s = deviceId.replace('0',' ')
        var startIndex = 0
        var endIndex = s.length - 1
        var startFound = false
        // Trims characters with code 32 or less from both ends, first advancing startIndex and
        // then lowering endIndex. Example: "0a0" becomes " a ", which trims to "a" and is valid.
        while (startIndex <= endIndex) {
            val index = if (startFound) endIndex else startIndex
            val match = s[index].code <= 32
            if (!startFound) {
                if (!match)
                    startFound = true
                else
                    startIndex++
            } else {
                if (!match) break
                else
                    endIndex--
            }
        }
        val result = s.subSequence(startIndex, endIndex + 1).toString()
        return result.isNotEmpty() && !"unknown".equals(result, ignoreCase = true)
    }
}
