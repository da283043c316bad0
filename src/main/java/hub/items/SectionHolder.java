package hub.items;

import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;

/** The "continue with more of this section" entry closing a home feed section (entry type 11). */
public final class SectionHolder implements HubEntry {
    public final HomeFeedSection section;

    public SectionHolder(HomeFeedSection section) {
        this.section = section;
    }

    @Override // hub.items.HubEntry
    public final String getTitle() {
        return section.title;
    }

    @Override // hub.items.HubEntry
    public final long getItemId() {
        return section.id != null ? section.id.hashCode() : 0;
    }

    @Override // hub.items.HubEntry
    public final int getType() {
        return 11;
    }
}
