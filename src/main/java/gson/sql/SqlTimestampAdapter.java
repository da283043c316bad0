/*
 * Gson adapter for java.sql.Timestamp that owns no format. FACTORY fetches the Gson instance's
 * adapter for java.util.Date, and both reads and writes go through it, so timestamps share that
 * adapter's text form and null handling.
 */
package gson.sql;

import com.nimbusds.jose.shaded.gson.Gson;
import com.nimbusds.jose.shaded.gson.TypeAdapter;
import com.nimbusds.jose.shaded.gson.TypeAdapterFactory;
import com.nimbusds.jose.shaded.gson.stream.MalformedJsonException;

import com.nimbusds.jose.shaded.gson.reflect.TypeToken;

import com.nimbusds.jose.shaded.gson.stream.JsonReader;
import com.nimbusds.jose.shaded.gson.stream.JsonWriter;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Adapter for java.sql.Timestamp, delegating to the adapter for java.util.Date.
 */
public final class SqlTimestampAdapter extends TypeAdapter {

    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            if (typeToken.getRawType() == Timestamp.class) {
                // Looked up from the same Gson instance on each match, so a custom Date adapter
                // registered there is the one used.
                TypeAdapter dateTypeAdapter = gson.getAdapter(TypeToken.get(Date.class));
                return (TypeAdapter<T>) new SqlTimestampAdapter(dateTypeAdapter);
            } else {
                return null;
            }
        }
    };

    public final TypeAdapter<Date> dateAdapter;

    public SqlTimestampAdapter(TypeAdapter dateTypeAdapter) {
        dateAdapter = dateTypeAdapter;
    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        Date date = dateAdapter.read(reader);
        // Only milliseconds carry over from the Date, and a null result stays null.
        return date != null ? new Timestamp(date.getTime()) : null;
    }

    @Override
    public void write(JsonWriter writer, Object o) throws IOException {
        Timestamp timestamp = (Timestamp) o;
        // Timestamp is a Date subclass, so it passes to the Date adapter as it is, null included.
        dateAdapter.write(writer, timestamp);
    }
}
