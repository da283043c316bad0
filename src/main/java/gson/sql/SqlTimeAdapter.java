/*
 * Gson adapter, offered through FACTORY, that reads and writes java.sql.Time as twelve-hour clock
 * strings. JSON null maps to null in both directions. Other values are parsed or formatted with
 * one SimpleDateFormat under the adapter's lock, and the parsed instant becomes a Time with the
 * same milliseconds.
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
import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Adapter for java.sql.Time.
 */
public final class SqlTimeAdapter extends TypeAdapter {

    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            // Only the exact Time class matches; other types get null, so Gson keeps searching.
            return typeToken.getRawType() == Time.class
                    ? (TypeAdapter<T>) new SqlTimeAdapter() : null;
        }
    };

    /**
     * Hours run from 01 to 12 and the AM/PM marker tells morning from afternoon, so 13:00 must
     * arrive as 01:00:00 with the afternoon marker.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a");

    @Override
    public Object read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        String s = reader.nextString();
        synchronized (this) {
            TimeZone originalTimeZone = timeFormat.getTimeZone(); // Save the original time zone
            try {
                // The pattern has no date fields, so the date part of the result comes from the
                // format's defaults, not from the input.
                Date date = timeFormat.parse(s);
                return new Time(date.getTime());
            } catch (ParseException e) {
                throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Time; at path "
                        + reader.getPath(), e);
            } finally {
                timeFormat.setTimeZone(originalTimeZone); // Restore the original time zone
            }
        }
    }

    @Override
    public void write(JsonWriter writer, Object o) throws IOException {
        Time time = (Time) o;
        if (time == null) {
            writer.nullValue();
            return;
        }
        String timeString;
        synchronized (this) {
            timeString = timeFormat.format(time);
        }
        writer.value(timeString);
    }
}
