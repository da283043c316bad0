/*
 * Two publishers are equal when both the primitive id and the name match, a null name matching
 * only null. hashCode combines the same two fields, so equal instances hash alike.
 */
package app.publication;

import java.util.Objects;

/** The publisher columns of a stored publication (publisherid, publishername). */
public final class Publisher {
    public final long id;
    public final String name;

    public Publisher(long id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof Publisher)) return false;
        Publisher o = (Publisher) object;
        return id == o.id && Objects.equals(name, o.name);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(id, name);
    }
}
