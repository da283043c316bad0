/*
 * Hub row with a mutable download status and title, view type 14. Its id comes from the object's
 * identity hash.
 */
package hub.items;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public final class DownloadHubItem implements HubEntry {
    public DownloadStatus status;
    public String title;

    /**
     * The three download states; NotCompleted, Completed and Canceled have ordinals 0, 1 and 2.
     */
    public enum DownloadStatus {
        NotCompleted,
        Completed,
        Canceled;

        public static EnumEntries<DownloadStatus> getEntries() {
            return $ENTRIES;
        }

        private static final /* synthetic */ EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    }

    @Override // hub.items.HubEntry
    public final String getTitle() {
        return this.title;
    }

    @Override // hub.items.HubEntry
    public final long getItemId() {
        return hashCode();
    }

    @Override // hub.items.HubEntry
    public final int getType() {
        return 14;
    }
}
