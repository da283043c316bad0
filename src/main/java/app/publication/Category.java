package app.publication;

import java.util.Objects;

/**
 * One row of recently_read: an issue the user opened (publication cid, issue date in epoch
 * milliseconds) and its page size.
 */
public final class Category {
    public final String cid;
    public final Long date;
    public final Integer width;
    public final Integer height;

    public Category(String cid, Long date, Integer width, Integer height) {
        this.cid = cid;
        this.date = date;
        this.width = width;
        this.height = height;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof Category)) return false;
        Category o = (Category) object;
        return Objects.equals(cid, o.cid) && Objects.equals(date, o.date)
                && Objects.equals(width, o.width) && Objects.equals(height, o.height);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(cid, date, width, height);
    }
}
