package app.remote;

public enum SortOrder {
    Relevance,
    Date;

    /**
     * The list is built once, in declaration order: Relevance, then Date.
     */
    private static final gy.a_2 $ENTRIES = a0.a0_2.A(values());

    public static gy.a_2<SortOrder> getEntries() {
        return $ENTRIES;
    }
}
