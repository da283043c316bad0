/*
 * Mutable holder that pairs a library item with a label and an enabled flag.
 */
package actions;

import app.library.MyLibraryItem;

public final class ActionsEntry {
    public MyLibraryItem article;
    public String label;

    public boolean enabled;
}
