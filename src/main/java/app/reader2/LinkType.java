/*
 * LinkType lists the link kinds together with their string values: Continuation carries
 * "continuation" and Unknown carries null. getEntries returns an entries list built once from
 * values().
 */
package app.reader2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LinkType {
    Continuation("continuation"),
    Unknown(null);

    private static final EnumEntries<LinkType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    private final String value;

    LinkType(String value) {
        this.value = value;
    }

    public static EnumEntries<LinkType> getEntries() {
        return $ENTRIES;
    }

    public final String getValue() {
        return this.value;
    }


}
