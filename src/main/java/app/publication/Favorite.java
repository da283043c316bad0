/*
 * Equality and hash depend only on cid, so two Favorites with the same cid, a null cid included,
 * are equal and collapse into one in a set.
 */
package app.publication;

import java.util.Objects;

/** One row of publications_favorite: a publication the user follows. */
public final class Favorite {
    public final String cid;

    public Favorite(String cid) {
        this.cid = cid;
    }

    @Override
    public final boolean equals(Object object) {
        return this == object || (object instanceof Favorite && Objects.equals(cid, ((Favorite) object).cid));
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(cid);
    }
}
