package hub.items;

/**
 * The header of a feed or search results section (stories, publications, books, interests,
 * bookmarks...). The header's look and action come from its section type.
 */
public class SearchSectionItem implements HubEntry {

    public enum SearchSectionType {
        NEWSPAPER, RSS, DOWNLOADED, BOOKMARKS, INTERESTS, HEADER,
        SEARCH_PUBLICATIONS, SEARCH_INTERESTS, SEARCH_STORIES, SEARCH_BOOKS
    }

    public final SearchSectionType section;
    public String title;
    public String subtitle;

    public SearchSectionItem(SearchSectionType section) {
        this.section = section;
    }

    @Override // hub.items.HubEntry
    public final String getTitle() {
        return title;
    }

    @Override // hub.items.HubEntry
    public final long getItemId() {
        return section.ordinal();
    }

    @Override // hub.items.HubEntry
    public final int getType() {
        // Section headers share the header view type.
        return 1;
    }
}
