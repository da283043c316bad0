package channels;

/** A channel of publications the user may subscribe to; cid is its id among the user's subscribed cids. */
public class Channel {
    public String cid;
    public String name;
}
