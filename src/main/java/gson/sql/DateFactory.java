/*
 * Date type that turns each parsed date into a java.sql.Date at the same millisecond instant.
 */
package gson.sql;

import com.nimbusds.jose.shaded.gson.internal.bind.DefaultDateTypeAdapter;

import java.util.Date;

public final class DateFactory extends DefaultDateTypeAdapter.DateType {

    protected DateFactory() {
        super(null);
    }

    @Override
    public Date deserialize(Date date) {
        return new java.sql.Date(date.getTime());
    }
}
