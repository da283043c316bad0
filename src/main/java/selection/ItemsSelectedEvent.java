package selection;

/** Posted on the app subject when items are selected: the key they were selected under and their positions. */
public final class ItemsSelectedEvent {
    public final String key;
    public final int[] positions;

    public ItemsSelectedEvent(String key, int[] positions) {
        this.key = key;
        this.positions = positions;
    }
}
