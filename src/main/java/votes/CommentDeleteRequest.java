package votes;

/** The deletion of a posted comment, queued as an offline action on the post. */
public class CommentDeleteRequest extends VoteRecord {
    public CommentDeleteRequest() {
        super(5);
    }
}
