package votes;

/** An article report (abuse) kept as an offline action on the reported post. */
public class VoteRequest extends VoteRecord {
    public VoteRequest() {
        super(3);
    }
}
