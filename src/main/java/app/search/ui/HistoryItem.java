package app.search.ui;

import java.util.Objects;

/** One query from the user's search history. */
public final class HistoryItem {
    public final String query;

    public HistoryItem(String query) {
        this.query = query;
    }

    /** The query text; the hub search list reads it as the item's value. */
    public String getValue() {
        return query;
    }

    @Override
    public final boolean equals(Object object) {
        return this == object || (object instanceof HistoryItem && Objects.equals(query, ((HistoryItem) object).query));
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(query);
    }
}
