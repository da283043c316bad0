/*
 * Lists two detail display modes, a plain text view and article details, with an EnumEntries list
 * of both built once.
 */
package app.article;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
public enum DetailsViewType {
    TEXT_VIEW,
    ARTICLE_DETAILS;

    private static final EnumEntries<DetailsViewType> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<DetailsViewType> getEntries() {
        return ENTRIES;
    }
}
