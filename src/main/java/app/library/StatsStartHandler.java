/*
 * SAX start-element handler that reads status and guid attributes from a statistics response. For
 * each entry with status "1" whose guid maps to a known issue id, it marks that issue's row in
 * my_library_stats as reported. It then refreshes the matching catalog item's open date from
 * ReportStorage.
 */
package app.library;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.sax.StartElementListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.xml.sax.Attributes;

import app.di4.AppContainer;
import logging.Logger;
import app.library.ReportStorage;

public final class StatsStartHandler implements StartElementListener {
    public final MyLibraryCatalog catalog;
    public final Map<UUID, String> issueIds;

    public StatsStartHandler(final MyLibraryCatalog catalog, final HashMap<UUID, String> issueIds) {
        this.catalog = catalog;
        this.issueIds = issueIds;
    }

    @Override
    public final void start(final Attributes attributes) {
        final MyLibraryCatalog catalog = this.catalog;
        catalog.getClass();
        final String value = attributes.getValue("status");
        final String value2 = attributes.getValue("guid");
        UUID fromString;
        if (value2 != null) {
            // UUID.fromString throws IllegalArgumentException for a malformed guid, and that
            // exception is not caught here.
            fromString = UUID.fromString(value2);
        }
        else {
            fromString = null;
        }
        // A status must equal exactly "1". Missing attributes, other statuses and unknown guids
        // are all skipped.
        if (value != null && fromString != null && value.equals("1")) {
            final String str = this.issueIds.get(fromString);
            if (str != null) {
                final ContentValues contentValues = new ContentValues();
                contentValues.put("reported", (Integer)1);
                final SQLiteDatabase database = AppContainer.instance().networkConfig.getDatabase();
                // With no database the update is skipped, but the catalog item's open date is
                // still refreshed below.
                if (database != null) {
                    try {
                        // The update targets every row whose issue_id matches. If no row matches,
                        // nothing changes and no error is raised.
                        database.update("my_library_stats", contentValues, "issue_id=?", new String[] { str });
                    }
                    catch (SQLiteException ex) {
                        // SQLite errors are logged under their own tag with the issue id. Other
                        // exceptions are logged generically, so neither stops the parse.
                        final Logger.LogPrinter printer = Logger.printer;
                        printer.tag("MyLibraryStatsDbAdapter");
                        printer.error(ex, "Updating statistics for issue " + str + " in DB failed");
                    }
                    catch (Exception ex2) {
                        Logger.logError(ex2);
                    }
                }
                final MyLibraryItem byIssueId = catalog.findByIssueId(str);
                // If no catalog item has this issue id, only the database row is updated.
                if (byIssueId != null) {
                    byIssueId.openDate = ReportStorage.getOpenDate(str);
                }
            }
        }
    }
}
