/*
 * Represents a country by a lowercase code and a display name, with an optional newspaper count
 * and the id inherited from BaseEntity. Construction replaces the given name with a localized one
 * when the code is a known ISO code, or with the international string resource when the code is
 * "_i". A static set of ISO codes, filled when the class loads, backs that check. Countries can be
 * read from the countries table by ISO code or detected from the phone network or device locale,
 * and two countries are equal when their codes match.
 */
package catalog;

import android.database.Cursor;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evsanor.pressreader.android.hc.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;

import app.di4.AppContainer;
import app.database.DbQueries;
import logging.Logger;

public final class Country
extends BaseEntity
implements Cloneable {
    /**
     * Lowercase ISO 3166 codes from Locale.getISOCountries, consulted by isCountryCode.
     */
    public static final HashSet<String> isoCountryCodes = new HashSet();
    public final String code;
    public String name;
    public int newsCount;

    static {
        Country.loadIsoCountries();
    }

    public Country(int n, String string, String string2) {
        this.name = string2;
        // A null code throws NullPointerException here; this lowercase form is what equals and
        // hashCode compare.
        this.code = string.toLowerCase();
        this.newsCount = n;
        if (!TextUtils.isEmpty((CharSequence)this.code)) {
            if ("_i".equalsIgnoreCase(this.code)) {
                this.name = AppContainer.instance().appContext.getResources().getString(R.string.international);
            } else if (Country.isCountryCode(string)) {
                try {
                    String language = Locale.getDefault().getLanguage();
                    this.name = new Locale(language, this.code).getDisplayCountry();
                }
                catch (Exception exception) {
                    Logger.log(exception);
                }
            }
        }
    }

    /**
     * Takes the name before the code, the reverse of the other constructor, and starts with a
     * count of zero.
     */
    public Country(long l, String string, String string2) {
        this(0, string2, string);
        this.id = l;
    }

    public static Country findByIsoCode(String isoCode) {
        Cursor cursor = DbQueries.queryBooks(AppContainer.instance().networkConfig.getDatabase(), "countries", null, "iso_code=?", new String[]{isoCode}, null);
        ArrayList<Country> arrayList = new ArrayList<Country>();
        if (cursor != null) {
            try {
                int n = cursor.getColumnIndex("service_id");
                int n2 = cursor.getColumnIndex("iso_code");
                int n3 = cursor.getColumnIndex("name");
                int n4 = cursor.getColumnIndex("news_count");
                while (cursor.moveToNext()) {
                    // If the table has no service_id column, the id is set to -1.
                    long l = n >= 0 ? cursor.getLong(n) : -1;
                    Country country = new Country(l, cursor.getString(n3), cursor.getString(n2));
                    if (n4 > 0) {
                        country.newsCount = cursor.getInt(n4);
                    }
                    arrayList.add(country);
                }
            }
            finally {
                cursor.close();
            }
            Collator collator = Collator.getInstance();
            // Strength 1 is Collator.SECONDARY: letter case is ignored, but accents still count
            // when sorting by name.
            collator.setStrength(1);
            Collections.sort(arrayList, new CollatorComparator(collator));
        }
        if (arrayList.isEmpty()) {
            return null;
        }
        // When several rows match, the one whose name sorts first wins; no match or a null cursor
        // gives null.
        return arrayList.get(0);
    }

    public static Country detectCountry() {
        TelephonyManager telephonyManager = (TelephonyManager)AppContainer.instance().appContext.getSystemService("phone");
        String string = telephonyManager != null ? telephonyManager.getNetworkCountryIso() : "";
        // falls back to the device locale when the network reports no country
        if (TextUtils.isEmpty((CharSequence)string)) {
            string = AppContainer.instance().appContext.getResources().getConfiguration().locale.getCountry();
        }
        if (!TextUtils.isEmpty((CharSequence)string)) {
            // Only the code comes from the device. The name "Unknown" is replaced by the localized
            // name whenever the code is a known ISO code.
            return new Country(0L, "Unknown", string.toLowerCase());
        }
        return null;
    }

    public static boolean isCountryCode(String string) {
        HashSet<String> hashSet = isoCountryCodes;
        if (hashSet.isEmpty()) {
            Country.loadIsoCountries();
        }
        boolean bl = !TextUtils.isEmpty((CharSequence)string) && hashSet.contains(string.toLowerCase());
        return bl;
    }

    public static void loadIsoCountries() {
        for (String string : Locale.getISOCountries()) {
            if (TextUtils.isEmpty((CharSequence)string)) continue;
            isoCountryCodes.add(string.toLowerCase());
        }
    }

    /**
     * Makes a shallow copy with Object.clone; if cloning fails, it logs the error and returns
     * null.
     */
    public final Object clone() {
        try {
            Object e = super.clone();
            return e;
        }
        catch (CloneNotSupportedException cloneNotSupportedException) {
            Logger.log(cloneNotSupportedException);
            return null;
        }
    }

    public final boolean equals(Object object) {
        boolean bl = true;
        if (this == object) {
            return true;
        }
        // Only the code is compared, so countries with different names or counts are equal when
        // their codes match; hashCode uses the same field.
        if (object != null && this.getClass() == object.getClass()) {
            object = (Country)object;
            if (!this.code.equals(((Country)object).code)) {
                bl = false;
            }
            return bl;
        }
        return false;
    }

    public final int hashCode() {
        return this.code.hashCode();
    }

    public final String toString() {
        // Returns only the display name, not the code.
        return this.name;
    }
}
