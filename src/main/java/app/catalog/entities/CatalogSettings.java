/*
 * Immutable value holding a placeholder item count; equality, hashing and the string form all use
 * that one field.
 */
package app.catalog.entities;

import app.billing.tasks.ToStringHelper;

public final class CatalogSettings {

    public final int placeholderItemCount;

    /**
     * The no-argument form sets the count to zero.
     */
    public CatalogSettings() {
        this(0);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof rejects null and other types, and because the class is final, no subclass can
        // break symmetry.
        if (!(o instanceof CatalogSettings)) {
            return false;
        }
        CatalogSettings other = (CatalogSettings) o;
        return placeholderItemCount == other.placeholderItemCount;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(placeholderItemCount);
    }

    @Override
    public final String toString() {
        return ToStringHelper.appendAndClose(new StringBuilder("CatalogSettingsEntity(placeholderItemCount="), placeholderItemCount, ')');
    }

    public CatalogSettings(int placeholderItemCount) {
        this.placeholderItemCount = placeholderItemCount;
    }
}
