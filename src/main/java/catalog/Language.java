/*
 * Represents a language by a lowercase ISO code, a display name and a newspaper count. When the
 * code is a known ISO 639 code, the given name is replaced with the language's name in the
 * device's default locale. Equality and hashing use only the code. The static code set is filled
 * once, when the class loads.
 */
package catalog;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Locale;

import logging.Logger;

public final class Language
implements Cloneable {
    public static final HashSet<String> isoLanguageCodes = new HashSet();
    public final String iso;
    public String name;
    public int newspaperCount;

    static {
        for (String string : Locale.getISOLanguages()) {
            if (TextUtils.isEmpty((CharSequence)string)) continue;
            isoLanguageCodes.add(string.toLowerCase());
        }
    }

    /**
     * A null code throws NullPointerException at toLowerCase. For example, ("Deutsch", "DE")
     * stores iso "de", and under an English default locale the name becomes "German".
     */
    public Language(String string, String string2) {
        this.name = string;
        this.iso = string2.toLowerCase();
        if (!TextUtils.isEmpty((CharSequence)string2) && isoLanguageCodes.contains(this.iso)) {
            try {
                this.name = new Locale(string2).getDisplayLanguage(Locale.getDefault());
            }
            catch (Exception exception) {
                Logger.log(exception);
            }
        }
    }

    /**
     * Works like the two-argument form and then sets the count; the name comes before the code.
     */
    public Language(int n, String string, String string2) {
        this(string, string2);
        this.newspaperCount = n;
    }

    // maps the legacy Hebrew code "iw" to "he"
    public static String normalizeLanguageCode(String string) {
        return "iw".equals(string) ? "he" : string;
    }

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
        // Two languages with the same code but different names or counts are equal.
        if (object != null && this.getClass() == object.getClass()) {
            object = (Language)object;
            if (!this.iso.equals(((Language)object).iso)) {
                bl = false;
            }
            return bl;
        }
        return false;
    }

    public final int hashCode() {
        return this.iso.hashCode();
    }

    public final String toString() {
        // Debug form, for example Language{mIso=de, mName=German, mNewspaperCount=3}.
        StringBuilder stringBuilder = new StringBuilder("Language{mIso=");
        stringBuilder.append(this.iso);
        stringBuilder.append(", mName=");
        stringBuilder.append(this.name);
        stringBuilder.append(", mNewspaperCount=");
        stringBuilder.append(this.newspaperCount);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
