package votes;

/** A change to the user's bookmark collections, kept as an offline action. */
public class CollectionsRequest extends VoteRecord {
    public CollectionsRequest() {
        super(1);
    }

    protected CollectionsRequest(int kind) {
        super(kind);
    }
}
