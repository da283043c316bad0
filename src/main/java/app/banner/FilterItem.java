/*
 * Value object for one filter button: a type code, a title, an optional NewspaperFilter and a
 * count, with equality over all four fields.
 */
package app.banner;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import java.util.Objects;

public final class FilterItem {
    public final int type;
    public NewspaperFilter filter;
    public final String title;
    /**
     * filter and count are mutable and feed hashCode. Changing either while the item is a key in a
     * hash-based set or map makes it unfindable there.
     */
    public int count;

    public FilterItem(int type, String title) {
        this.type = type;
        this.title = title;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FilterItem that = (FilterItem) o;

        if (type != that.type) return false;
        if (count != that.count) return false;
        if (!Objects.equals(title, that.title)) return false;
        return Objects.equals(filter, that.filter);
    }

    @Override
    public final int hashCode() {
        int hash = type;
        hash = 31 * hash + (title != null ? title.hashCode() : 0);
        // 29791 == 31 * 31 * 31
        hash = 29791 * hash + count;
        hash = 31 * hash + (filter != null ? filter.hashCode() : 0);
        hash = 31 * hash + 1;
        return hash;
    }
}
