/*
 * Reads an int extra and maps it to a PublicationPeriod by ordinal. For example, 0 returns the
 * first constant, while a missing key, a negative value or one past the last constant returns
 * null.
 */
package app.ui.support;

import android.os.Bundle;

import app.access.PublicationPeriod;

public final class BundleEnumReader {
    public static final PublicationPeriod readEnumExtra(Bundle bundle, String name) {
        Number number;
        if (bundle.containsKey(name)) {
            number = Integer.valueOf(bundle.getInt(name));
        } else {
            number = null;
        }
        if (number == null) {
            return null;
        }
        int intValue = number.intValue();
        PublicationPeriod[] values = PublicationPeriod.values();
        if (intValue < 0 || intValue >= values.length) {
            return null;
        }
        return values[intValue];
    }
}
