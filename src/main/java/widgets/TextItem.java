package widgets;

/** A list item shown by its text; lists of them are sorted by that text. */
public interface TextItem {
    String getText();
}
