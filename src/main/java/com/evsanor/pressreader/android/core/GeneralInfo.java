/*
 * Gathers device and build facts once, in a static initializer, and exposes them through static
 * getters. These are a device identifier, manufacturer, model, app version, network operator name,
 * service name, an edition flag and an affiliation string. resetDeviceId tries identifier sources
 * in a fixed order and records which one it used, so a later call resumes with the next source.
 * The affiliation comes from a string resource unless the package flags mark a system app, or an
 * updated system app on one manufacturer's devices, which reads a text file inside a system APK.
 * createDevicePassword derives a 32-character MD5 hex string from a fixed word and the device user
 * name.
 */
package com.evsanor.pressreader.android.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.utils.Extensions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class GeneralInfo {
    private static final String USER_NAME_PREFIX = "android_";

    /**
     * Codes for the source of the device id, numbered in the order resetDeviceId tries them; its <
     * comparisons rely on this ascending order.
     */
    public static final int DEVICE_ID_NONE     = 0;
    public static final int DEVICE_ID_IMEI     = 1;
    public static final int DEVICE_ID_SERIALNO = 2;
    public static final int DEVICE_ID_ANDROID  = 3;
    public static final int DEVICE_ID_MACADDR  = 4;
    public static final int DEVICE_ID_UDDI     = 5;

    /**
     * Prepended to the device user name before hashing in createDevicePassword, so changing it
     * changes every derived password.
     */
    private static final String SECRET_WORD = "SECRET_WORD_PLACEHOLDER";

    /**
     * Assigned in the static initializer; the getters treat null as not initialised.
     */
    private static GeneralInfo instance = null;

    private boolean mSmartEdition;
    private String mServiceName;
    private String mDeviceId;
    /**
     * DEVICE_ID_* code of the source that produced mDeviceId; resetDeviceId only tries sources
     * with higher codes.
     */
    private int mDeviceIdAlgorithm;
    private String mSystemManufacturer;
    private String mSystemModel;
    private String mAppVersion;
    private String mNetworkId;
    private String mAffiliation;

    private GeneralInfo() {
    }

    static {
        // Runs on first use of the class and needs the application context to be already stored in
        // GApp.sInstance.
        final Context context = GApp.sInstance;

        // The instance must exist before resetDeviceId runs, because that method returns without
        // setting anything while instance is null.
        instance = new GeneralInfo();

        instance.mDeviceId = null;
        // Starting from DEVICE_ID_NONE makes the first resetDeviceId call try IMEI first.
        instance.mDeviceIdAlgorithm = DEVICE_ID_NONE;
        resetDeviceId(context);

        instance.mSystemManufacturer = Build.MANUFACTURER;
        instance.mSystemModel = Build.MODEL;

        instance.mAppVersion = context.getString(R.string.app_version);

        TelephonyManager teleMan = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        instance.mNetworkId = teleMan.getNetworkOperatorName();
        instance.mServiceName = context.getString(R.string.service_name);
        // parseBoolean gives false for any text other than "true", ignoring case.
        instance.mSmartEdition = Boolean.parseBoolean(context.getString(R.string.smart_edition));
        // Default affiliation, kept unless the package flags below select another.
        instance.mAffiliation = context.getString(R.string.affiliation_postloaded);
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
            // The updated-system-app test comes first, so it wins when both flags are set. On
            // other manufacturers, an updated system app keeps the default affiliation.
            if ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                // preloaded system app that has been updated
                if (getSystemProperty("ro.product.manufacturer").equalsIgnoreCase("asus")) {
                    // special workaround for asus only
                    ZipFile apk = null;
                    BufferedReader reader = null;
                    try {
                        // Takes the first APK in /system/app whose name has the filtered prefix
                        // and an .apk suffix; the order of list results is not defined.
                        File applicationDir = new File("/system/app");
                        String[] fileNames = applicationDir.list(new FilenameFilter() {
                            public boolean accept(File dir, String filename) {
                                return filename.startsWith("PressReader") && filename.endsWith(".apk");
                            }
                        });
                        if (fileNames != null && fileNames.length >= 1) {
                            apk = new ZipFile("/system/app/" + fileNames[0]);
                        }
                        // Each step runs only if the previous one found something. A missing APK,
                        // a missing entry or an empty file leaves the default affiliation; only
                        // the first line of the text file is used.
                        String affiliation = null;
                        ZipEntry affiliationTxt = null;
                        if (apk != null) {
                            affiliationTxt = apk.getEntry("assets/affiliation_system.txt");
                        }
                        if(affiliationTxt != null) {
                            reader = new BufferedReader(new InputStreamReader(apk.getInputStream(affiliationTxt)));
                        }
                        if(reader != null) {
                            affiliation = reader.readLine();
                        }
                        if (affiliation != null) {
                            instance.mAffiliation = affiliation;
                        }
                    } catch (Exception e) {
                        Log.w(GeneralInfo.class.getName(), "Error accessing asus saved affiliation", e);
                        e.printStackTrace();
                    }
                    finally {
                        if(reader != null)
                            try {
                                reader.close();
                            } catch (IOException ignore) {
                            }
                        if(apk != null)
                            try {
                                apk.close();
                            } catch (IOException ignore) {
                            }
                    }

                }


            } else if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                instance.mAffiliation = context.getString(R.string.affiliation_preloaded);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the affiliation stays at the default.
            e.printStackTrace();
        }

    }


    /**
     * Unique device identifier
     *
     * @return device id
     */
    public static String getDeviceId() {
        return instance == null ? null : instance.mDeviceId;
    }

    /**
     * Device user name: the device id with a fixed prefix
     *
     * @return user name
     */
    public static String getDeviceUserName() {
        // The prefix is concatenated even when the id is null, giving the prefix followed by
        // "null".
        return USER_NAME_PREFIX + getDeviceId();
    }

    public static String getSystemManufacturer() {
        return instance == null ? null : instance.mSystemManufacturer;
    }

    public static String getSystemModel() {
        return instance == null ? null : instance.mSystemModel;
    }

    public static int getClientNumber() {
        // Uses String.hashCode of the id, so the number is stable for a given id but may be
        // negative or shared by different ids.
        return instance == null ? 0 : instance.mDeviceId.hashCode();
    }

    public static String getNetworkOperatorName() {
        return instance == null ? null : instance.mNetworkId;
    }

    /**
     * Hashes the fixed word followed by the device user name with MD5, using the platform default
     * byte encoding. The 16-byte digest is written as lowercase hex and padded to 32 characters.
     * Returns null when there is no instance or MD5 is unavailable.
     */
    public static String createDevicePassword() {
        String password;
        if (instance == null) {
            password = null;
        } else {
            try {
                MessageDigest m = MessageDigest.getInstance("MD5");
                m.update((SECRET_WORD + getDeviceUserName()).getBytes());
                byte[] digest = m.digest();
                BigInteger bigInt = new BigInteger(1, digest);
                password = bigInt.toString(16);

                // BigInteger.toString drops leading zeros. For example, a digest starting with
                // byte 0x0a gives 31 characters, so one '0' is prepended to reach 32.
                int desiredStrLength = digest.length * 2;
                // Now we need to ZERO pad it if you actually want the full 32
                // chars.
                if (password.length() != desiredStrLength) {
                    StringBuilder builder = new StringBuilder(desiredStrLength);
                    for (int i = desiredStrLength - password.length(); i > 0; i--) {
                        builder.append('0');
                    }
                    builder.append(password);
                    password = builder.toString();
                }
            } catch (NoSuchAlgorithmException e) {
                Log.e(GeneralInfo.class.getName(), "MD5 algorythm is not supported", e);
                password = null;
            }
        }
        return password;
    }

    public static String getAppVersion() {
        return instance == null ? null : instance.mAppVersion;
    }

    public static String getServiceName() {
        return instance == null ? null : instance.mServiceName;
    }

    public static String getAffiliation() {
        return instance == null ? null : instance.mAffiliation;
    }

    public static boolean isSmartEdition() {
        return instance != null && instance.mSmartEdition;
    }

    /**
     * Moves to the next identifier source after the recorded one and keeps the first valid value.
     * The order is IMEI, the ro.serialno property, ANDROID_ID, the Wi-Fi MAC address, and finally
     * a random UUID, which is never checked. Calling again after a valid result skips past it:
     * with the code at DEVICE_ID_SERIALNO, IMEI and serial are skipped and ANDROID_ID is tried
     * next. Returns the code of the source used; without an instance it returns DEVICE_ID_IMEI and
     * reads nothing.
     */
    public static int resetDeviceId(Context context) {
        int resetId;
        if (instance == null) {
            resetId = DEVICE_ID_IMEI;
        } else {
            if (instance.mDeviceIdAlgorithm < DEVICE_ID_IMEI) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                instance.mDeviceId = telephonyManager.getDeviceId();
                instance.mDeviceIdAlgorithm = DEVICE_ID_IMEI;
                if (isValidDeviceId()) {
                    return instance.mDeviceIdAlgorithm;
                }
            }

            if (instance.mDeviceIdAlgorithm < DEVICE_ID_SERIALNO) {
                instance.mDeviceId = getSystemProperty("ro.serialno");
                instance.mDeviceIdAlgorithm = DEVICE_ID_SERIALNO;
                if (isValidDeviceId()) {
                    return instance.mDeviceIdAlgorithm;
                }
            }

            if (instance.mDeviceIdAlgorithm < DEVICE_ID_ANDROID) {
                instance.mDeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                instance.mDeviceIdAlgorithm = DEVICE_ID_ANDROID;
                if (isValidDeviceId()) {
                    return instance.mDeviceIdAlgorithm;
                }
            }

            if (instance.mDeviceIdAlgorithm < DEVICE_ID_MACADDR) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                instance.mDeviceId = wifiManager.getConnectionInfo().getMacAddress();
                instance.mDeviceIdAlgorithm = DEVICE_ID_MACADDR;
                if (isValidDeviceId()) {
                    return instance.mDeviceIdAlgorithm;
                }
            }

            // Using <= rather than < makes this last step run on every call that reaches it, so
            // each call at DEVICE_ID_UDDI produces a fresh UUID.
            if (instance.mDeviceIdAlgorithm <= DEVICE_ID_UDDI) {
                instance.mDeviceId = UUID.randomUUID().toString();
                instance.mDeviceIdAlgorithm = DEVICE_ID_UDDI;
            }

            resetId = instance.mDeviceIdAlgorithm;
        }
        return resetId;
    }

    /**
     * Clears the id and its source code so the next resetDeviceId starts again from IMEI. Until
     * then getDeviceId returns null.
     */
    public static void initDeviceId() {
        if (instance != null) {
            instance.mDeviceId = null;
            instance.mDeviceIdAlgorithm = DEVICE_ID_NONE;
        }
    }

    /**
     * Rejects null and values that are empty after zeros become spaces and the ends are trimmed.
     * For example, "000000" trims to empty and is rejected, while "00a0" stays "a" and is
     * accepted. Expects instance to be set.
     */
    private static boolean isValidDeviceId() {
        boolean valid = false;
        if (instance.mDeviceId != null) {
            String normalizedDeviceId = instance.mDeviceId.replace('0', ' ').trim();
            if (normalizedDeviceId.length() > 0) {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Reads an Android system property by reflection on android.os.SystemProperties, calling its
     * static get, so the first invoke argument is ignored. Any reflection failure yields the empty
     * string.
     */
    private static String getSystemProperty(String propName) {
        String value = "";
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", new Class<?>[]{String.class});
            value = (String) get.invoke(SystemProperties, new Object[]{propName});
        } catch (Exception ignore) {
        }
        return value;
    }

    public static boolean isSamsungDevice() {
        return Extensions.containsIgnoreCase(instance.mSystemManufacturer, "samsung");
    }
}
