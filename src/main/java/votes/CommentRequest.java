package votes;

/** A comment posted (or a reply) on an article, queued as an offline action of kind 4. */
public class CommentRequest extends VoteRecord {
    /** Post status of the queued comment (0: new). */
    public final int status;

    public CommentRequest(int status) {
        super(4);
        this.status = status;
    }
}
