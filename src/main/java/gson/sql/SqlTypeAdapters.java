/*
 * Publishes the three SQL type adapter factories, or null for all three when java.sql.Date cannot
 * be loaded.
 */
package gson.sql;

import com.nimbusds.jose.shaded.gson.TypeAdapterFactory;

/**
 * Type adapter factories for database classes.
 */
public final class SqlTypeAdapters {

    public static final boolean SQL_DATE_SUPPORTED;

    static {
        boolean sqlDateSupported = true;
        try {
            // This is only a loading probe; a missing class clears the flag instead of failing
            // class initialization.
            Class.forName("java.sql.Date");
        } catch (ClassNotFoundException e) {
            sqlDateSupported = false;
        }
        SQL_DATE_SUPPORTED = sqlDateSupported;
    }

    public static TypeAdapterFactory DATE_FACTORY;
    public static TypeAdapterFactory TIME_FACTORY;
    public static TypeAdapterFactory TIMESTAMP_FACTORY;

    static {
        // This block runs after the first static block, so the flag is already set here; callers
        // must expect null factories.
        if (SQL_DATE_SUPPORTED) {
            DATE_FACTORY = SqlDateAdapter.FACTORY;
            TIME_FACTORY = SqlTimeAdapter.FACTORY;
            TIMESTAMP_FACTORY = SqlTimestampAdapter.FACTORY;
        } else {
            DATE_FACTORY = null;
            TIME_FACTORY = null;
            TIMESTAMP_FACTORY = null;
        }
    }
}
