/*
 * Callbacks for book events: an action and an item action, each with a code and two strings, and
 * opening.
 */
package analytics3;

public interface ArticleOpenListener {
    void onBooksAction(int i, String str, String str2);

    void onBooksItemAction(int i, String str, String str2);

    void onBooksOpened();
}
