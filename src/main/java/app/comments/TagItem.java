package app.comments;

/** A tag attached to an article, known by its id. */
public final class TagItem {
    public final String id;

    public TagItem(String id) {
        this.id = id;
    }
}
