package app.article;

import enumutil.EnumSupport;

import enums.EnumEntries;

public enum DetailsViewType {
    TEXT_VIEW,
    ARTICLE_DETAILS;

    /**
     * Built once from values(), so entry order follows declaration order.
     */
    private static final EnumEntries<DetailsViewType> ENTRIES = EnumSupport.entriesOf(values());

    public static EnumEntries<DetailsViewType> getEntries() {
        return ENTRIES;
    }
}
