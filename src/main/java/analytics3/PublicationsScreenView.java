/*
 * Callbacks for Android Auto browsing, events, refreshing, screens and searches, plus the tabs of
 * the publications screen. Each tab carries a fixed path-style screen name, such as TOP_NEWSPAPERS
 * with "/publications/newspapers", and getEntries exposes the tabs as Kotlin's entries list.
 */
package analytics3;

public interface PublicationsScreenView {
    void onAndroidAutoBrowse();
    void onAndroidAutoEvent();
    void onAndroidAutoRefresh();
    void onAndroidAutoScreen(String str);
    void onAndroidAutoSearch(String str);

    public static enum PublicationsTab {
        RECENTLY_READ("/publications/favourites"),
        TOP_PUBLICATIONS("/publications"),
        TOP_NEWSPAPERS("/publications/newspapers"),
        TOP_MAGAZINES("/publications/magazines");
        
        /**
         * Built once from values() when the enum loads, so getEntries returns the same list on
         * every call.
         */
        private static final kotlin.enums.EnumEntries<PublicationsTab> $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
        private final String screenName;

        private PublicationsTab(String str) {
            this.screenName = str;
        }

        public static kotlin.enums.EnumEntries<PublicationsTab> getEntries() {
            return $ENTRIES;
        }

        public final String getScreenName() {
            return this.screenName;
        }
    }
}
