/*
 * Date type that turns each parsed date into a java.sql.Timestamp at the same millisecond instant.
 */
package gson.sql;

import com.nimbusds.jose.shaded.gson.internal.bind.DefaultDateTypeAdapter;

import java.sql.Timestamp;
import java.util.Date;

public final class TimestampFactory extends DefaultDateTypeAdapter.DateType {

    protected TimestampFactory() {
        super(null);
    }

    @Override
    public Date deserialize(Date date) {
        return new Timestamp(date.getTime());
    }
}
