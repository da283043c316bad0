/*
 * Keeps catalog issues whose issueDate equals the given date. Date.equals compares millisecond
 * timestamps, so the whole instant must match, not just the day.
 */
package app.database;

import com.evsanor.pressreader.android.core.catalog.CatalogIssue;

import java.util.Date;
import java.util.function.Predicate;

public final class CatalogDateFilter implements Predicate<CatalogIssue> {

    public final Date date;

    public CatalogDateFilter(final Date date1) {
        this.date = date1;
    }

    @Override
    public final boolean test(final CatalogIssue catalogIssue) {
        return catalogIssue.issueDate.equals(this.date);
    }
}
