/*
 * Page models one page of an issue layout: its 1-based number, label, section, links, regions,
 * media, spread indexes, bounds and expunges. The neighbour and spread methods index into
 * issue.getPages(false) from pageNumber and reverse direction when issue.isRightToLeft(), so issue
 * must be set before they are called. readSizeFromCursor reads a page size from the database,
 * findClosestRect picks a rect at the viewport's reading edge, and onDisplayed makes this page the
 * issue's current page.
 */
package app.reader2;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import com.evsanor.pressreader.android.core.layout.expunges.Expunge;

import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.database.tables.PageTable;
import app.library.MyLibraryItem;

public class Page {
    public IssueLayout issue;
    public MyLibraryItem issueInfo;
    
    public int pageNumber;
    public String pageLabel;
    public String sectionName;
    public List<Link2> links;
    public List<Article> regions;
    public List<MediaItem> mediaItems;
    public int[] spreads;
    public IntRect bounds;
    public ArrayList<Expunge> expunges;

    public Page() { }

    public Page(int i) {
        pageNumber = 1;
    }

    @Nullable
    public static IntRect readSizeFromCursor(MyLibraryItem key) {
        // Returns null when the query gives no cursor or no row, and reads only the first row.
        Cursor cursor = PageTable.queryForItem(key);

        if (cursor == null) {
            return null;
        }

        try {
            int widthColumn = cursor.getColumnIndex("width");
            int heightColumn = cursor.getColumnIndex("height");

            if (!cursor.moveToNext()) {
                return null;
            }

            // The size is packed as "0 0 w h" for IntRect.parse; for example, width 800 and height
            // 1200 give "0 0 800 1200".
            String value = "0 0 " + cursor.getInt(widthColumn) +
                    " " + cursor.getInt(heightColumn);

            return IntRect.parse(value);
        } finally {
            // The cursor is closed in finally, so it is also closed on the early null return.
            cursor.close();
        }
    }

    // Returns the visible rect closest to the reading start edge of the viewport
    @Nullable
    public final IntRect findClosestRect(View view, ArrayList<IntRect> rects, float zoom, float startX, float startY) {
        // The visible area in page coordinates runs from startX to startX + width/zoom. For
        // example, a 1000-pixel view at zoom 2 with startX 100 shows x values 100 to 600.
        IntRect result = null;

        for (IntRect rect : rects) {
            // The vertical test keeps a rect whose edge just touches the visible area, and skips
            // only rects lying fully above or below it.
            if (rect.top + rect.height < startY || rect.top > startY + (float) view.getHeight() / zoom) {
                continue;
            }

            if (rect.left + rect.width < startX || rect.left >= startX + (float) view.getWidth() / zoom) {
                continue;
            }

            // The first visible rect is taken, and a later one replaces it only when strictly
            // closer, so on a tie the earlier rect is kept.
            if (result != null) {
                float a, b;

                if (issue.isRightToLeft()) {
                    float screenPart = startX + (float) view.getWidth() / zoom;

                    a = Math.abs(rect.left + rect.width - screenPart);
                    b = Math.abs(result.left + result.width - screenPart);
                } else {
                    // Left-to-right compares left edges with startX. For example, with startX 100,
                    // a rect at left 90 (distance 10) wins over one at left 120 (distance 20).
                    a = Math.abs(rect.left - startX);
                    b = Math.abs(result.left - startX);
                }

                if (!(a < b)) {
                    continue;
                }
            }

            result = rect;
        }

        return result;
    }

    /**
     * List indexes start at 0 while pageNumber starts at 1, so index pageNumber is the next page
     * and pageNumber-2 the previous one. Left-to-right page 3 gives page 4, right-to-left gives
     * page 2, and null is returned outside the list.
     */
    public final Page getLeftPage() {
        boolean isRightToLeft = issue.isRightToLeft();
        int pageIndex = pageNumber;

        if (isRightToLeft) {
            pageIndex = pageNumber - 2;
        }

        if (pageIndex >= 0 && pageIndex < issue.getPages(false).size()) {
            return (Page) issue.getPages(false).get(pageIndex);
        } else {
            return null;
        }
    }

    public final Page getRightPage() {
        int pageIndex;

        // Mirrors getLeftPage: left-to-right page 3 gives page 2, and right-to-left gives page 4.
        if (issue.isRightToLeft()) {
            pageIndex = pageNumber;
        } else {
            pageIndex = pageNumber - 2;
        }

        if (pageIndex >= 0 && pageIndex < issue.getPages(false).size()) {
            return (Page) issue.getPages(false).get(pageIndex);
        } else {
            return null;
        }
    }

    public final String getSpreadIndexes() {
        // Joins the spreads with commas, so {2, 3} gives "2,3" and an empty array gives "".
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;

        for (int a : spreads) {
            if (isFirst) {
                isFirst = false;
            } else {
                builder.append(',');
            }

            builder.append(a);
        }

        return builder.toString();
    }

    public boolean isFirstInSpread() {
        // Marks the first page in reading order: page 1 left-to-right, and the last page
        // right-to-left.
        boolean isRightToLeft = issue.isRightToLeft();

        if (isRightToLeft) {
            return pageNumber == issue.getPages(false).size();
        } else {
            return pageNumber == 1;
        }
    }

    public boolean isLastInSpread() {
        boolean isRightToLeft = issue.isRightToLeft();
        if (isRightToLeft) {
            return pageNumber == 1;
        } else {
            return pageNumber == issue.getPages(false).size();
        }
    }

    // With an odd page count the last two pages both count in left-to-right issues
    public final boolean isSpreadStart() {
        // Right-to-left, only page 1 qualifies. Left-to-right with 10 pages, only page 10
        // qualifies; with 9 pages, both 8 and 9 do.
        boolean pagesEven = issue.getPages(false).size() % 2 == 0;
        boolean isRightToLeft = issue.isRightToLeft();
        if (pagesEven) {
            if (isRightToLeft) {
                return pageNumber == 1;
            } else {
                return pageNumber == issue.getPages(false).size();
            }
        } else {
            if (isRightToLeft) {
                return (pageNumber == 1);
            } else {
                return (pageNumber == issue.getPages(false).size() || pageNumber + 1 == issue.getPages(false).size());
            }
        }
    }

    @Override
    public final int hashCode() {
        // Mixes the issue, issueInfo, number, label, section and bounds; the lists, spreads and
        // expunges do not affect the hash.
        IssueLayout issueLayout = issue;
        int r = 17;
        r = 31 * r + (issueLayout == null ? 0 : issueLayout.hashCode());
        r = 31 * r + (issueInfo == null ? 0 : issueInfo.hashCode());
        r = 31 * r + pageNumber;
        r = 31 * r + (pageLabel == null ? 0 : pageLabel.hashCode());
        r = 31 * r + (sectionName == null ? 0 : sectionName.hashCode());
        r = 31 * r + (bounds == null ? 0 : bounds.hashCode());
        return r;
    }

    public final boolean isRightPage() {
       // Left-to-right makes the odd pages 1, 3, 5 right pages; right-to-left makes the even pages
       // 2, 4, 6 right pages.
       boolean isRightToLeft = issue.isRightToLeft();
       if (!isRightToLeft) {
           return (pageNumber == 1 || pageNumber % 2 != 0);
       } else {
           return (pageNumber != 1 && pageNumber % 2 == 0);
       }
    }

    /** The page number (1-based). */
    public int getNumber() {
        return pageNumber;
    }

    /** The reader has shown this page: it becomes the issue's current page. */
    public void onDisplayed() {
        // selectInViewer dereferences issue and issue.getIssue() without checks, so this guard
        // lets onDisplayed run safely when either is null.
        if (issue != null && issue.getIssue() != null) {
            selectInViewer();
        }
    }

    public void selectInViewer() {
        issue.getIssue().setCurrentPage(pageNumber, true);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Page ").append(pageNumber).append(" ");
        // Section and issue keys are appended only when present.
        if (!TextUtils.isEmpty(pageLabel) && !String.valueOf(pageNumber).equals(pageLabel)) {
            builder.append(pageNumber);
        }

        if (!TextUtils.isEmpty(sectionName)) {
            builder.append(" Section=").append(sectionName);
        }

        if (issue != null) {
            if (issue.getIssue() != null) {
                builder.append("From Issue Layout: ").append(issue.getIssue().getIssueKey());
            }
        }

        if (issueInfo != null) {
            builder.append(" From Issue: ").append(issueInfo.getIssueKey());
        }

        return builder.toString();
    }
}
