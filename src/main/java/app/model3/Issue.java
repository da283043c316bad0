/*
 * Holds one issue's id, publication cid and date in final fields, and treats two issues as equal
 * when all three match.
 */
package app.model3;

import java.util.Date;
import java.util.Objects;

/** The latest issue of a recommended publication: its id, publication cid and date. */
public final class Issue {

    public final int id;

    public final String cid;

    public final Date date;

    public Issue(int id, String cid, Date date) {
        this.id = id;
        this.cid = cid;
        this.date = date;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        // A null argument fails instanceof and returns false.
        if (!(object instanceof Issue)) return false;
        Issue o = (Issue) object;
        // Objects.equals lets cid or date be null on either side.
        return id == o.id && Objects.equals(cid, o.cid) && Objects.equals(date, o.date);
    }

    @Override
    public final int hashCode() {
        // Hashes the same three fields that equals compares, so equal issues hash alike.
        return Objects.hash(id, cid, date);
    }
}
