package app.database;

import com.evsanor.pressreader.android.core.catalog.CatalogIssue;

import java.util.Date;
import java.util.function.Function;

public final class CatalogDateMapper implements Function<CatalogIssue, Date> {

    /**
     * Applies this function to the given argument.
     *
     * @param catalogIssue the function argument
     * @return the function result
     */
    @Override
    public final Date apply(final CatalogIssue catalogIssue) {
        // Returns issueDate unchanged; a null issue throws.
        return catalogIssue.issueDate;
    }
}
