/*
 * Keeps a publication screen's state in public mutable fields with no logic, so any holder of the
 * object reads and writes them directly; SectionGroup groups one section's items under a type and
 * a label.
 */
package catalog.state;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogIssue;

import app.access.OrderHelper;
import app.branding.NotificationTitlesItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PublicationState {
    public NotificationTitlesItem bookmarkRepository;
    public CatalogIssue currentIssue;
    public boolean isLoaded;
    public OrderHelper.RequestState issueDate;
    public CatalogIssue latestIssue;
    public List<CatalogIssue> issues;
    public ArrayList supplements;
    public ArrayList bookmarks;
    public boolean isSubscribed;
    public ArrayList downloads;
    public boolean isOffline;
    public Service service;
    public LinkedList history;
    public int pageCount;
    /** The title the screen shows (the order screen's selection). */
    public CatalogIssue mSelectedNewspaper;

    /**
     * The type is fixed at construction and items starts empty; the items reference stays put but
     * its contents, title and count can all change, and count is not tied to items.size() here.
     */
    public static final class SectionGroup {
        public final SectionType type;
        public final ArrayList items = new ArrayList();
        public String title;
        /** The title's string resource, read when title is null. */
        public int titleRes;
        public int count;

        public SectionGroup(SectionType type) {
            this.type = type;
        }

        public enum SectionType {
            SUPPLEMENTS,
            LATEST_ISSUES
        }
    }
}
