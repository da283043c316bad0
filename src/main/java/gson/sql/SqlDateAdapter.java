/*
 * Gson adapter, offered through FACTORY, that maps java.sql.Date to and from strings in one
 * medium-month pattern. JSON null maps to null in both directions. Every other value goes through
 * the adapter's own SimpleDateFormat under its lock, and a parsed instant becomes a java.sql.Date
 * by its milliseconds.
 */
package gson.sql;

import com.nimbusds.jose.shaded.gson.Gson;
import com.nimbusds.jose.shaded.gson.JsonSyntaxException;
import com.nimbusds.jose.shaded.gson.TypeAdapter;
import com.nimbusds.jose.shaded.gson.TypeAdapterFactory;

import com.nimbusds.jose.shaded.gson.reflect.TypeToken;

import com.nimbusds.jose.shaded.gson.stream.JsonReader;
import com.nimbusds.jose.shaded.gson.stream.JsonToken;
import com.nimbusds.jose.shaded.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Adapter for java.sql.Date.
 */
public final class SqlDateAdapter extends TypeAdapter {

    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            // The raw type must match exactly, so subclasses are not served; returning null tells
            // Gson to ask the next factory. Each match gets a new adapter.
            return typeToken.getRawType() == java.sql.Date.class
                    ? (TypeAdapter<T>) new SqlDateAdapter() : null;
        }
    };

    /**
     * Uses the default locale and time zone in force when the adapter is built.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy");

    @Override
    public Object read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        String s = reader.nextString();
        // SimpleDateFormat is not thread-safe, so parse and format share this lock; parsing may
        // also change the format's time zone, which the finally block puts back for later calls.
        synchronized (this) {
            TimeZone originalTimeZone = dateFormat.getTimeZone(); // Save the original time zone
            try {
                java.util.Date utilDate = dateFormat.parse(s);
                return new java.sql.Date(utilDate.getTime());
            } catch (ParseException e) {
                // Unparseable text becomes a JsonSyntaxException that names the input and its JSON
                // path.
                throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Date; at path "
                        + reader.getPath(), e);
            } finally {
                dateFormat.setTimeZone(originalTimeZone); // Restore the original time zone
            }
        }
    }

    @Override
    public void write(JsonWriter writer, Object o) throws IOException {
        java.sql.Date date = (java.sql.Date) o;
        if (date == null) {
            writer.nullValue();
            return;
        }
        String value;
        synchronized (this) {
            value = dateFormat.format(date);
        }
        writer.value(value);
    }
}
