/*
 * Sorts library items newest first, by lastUpdated descending. Ties fall through to the larger
 * downloadedBytes, then to the more recent access, then to the later issueDate when both dates
 * exist.
 */
package app.book

import app.library.MyLibraryItem
import java.util.Comparator

class ItemDateComparator : Comparator<MyLibraryItem> {

    override fun compare(item1: MyLibraryItem, item2: MyLibraryItem): Int {
        var result = item2.lastUpdated.compareTo(item1.lastUpdated)

        // The bytes tie-break is skipped when both lastUpdated are 0. For example, two items with
        // lastUpdated 0 and bytes 100 and 200 go straight to the access comparison.
        if (result == 0 && !(item1.lastUpdated == 0L && item2.lastUpdated == 0L)) {
            result = item2.downloadedBytes.compareTo(item1.downloadedBytes)
        }

        if (result == 0) {
            val date1 = item1.issueDate
            val date2 = item2.issueDate

            // A lastAccess of zero or less falls back to downloadedBytes.
            val access1 = if (item1.lastAccess > 0L) item1.lastAccess else item1.downloadedBytes
            val access2 = if (item2.lastAccess > 0L) item2.lastAccess else item2.downloadedBytes

            result = access2.compareTo(access1)
            if (result == 0 && date2 != null && date1 != null) {
                result = date2.compareTo(date1)
            }
        }

        return result
    }
}
