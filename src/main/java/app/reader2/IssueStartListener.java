/*
 * SAX start-element handler for an issue element: it reads the ID, title, language and version
 * attributes and attaches a new Issue to the loader's library item only when that item has none
 * yet, so a later element never replaces an existing issue.
 */
package app.reader2;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

import app.library.MyLibraryItem;

public final class IssueStartListener implements StartElementListener {
    public final IssueLayout loader;

    public IssueStartListener(IssueLayout loader) {
        this.loader = loader;
    }

    @Override
    public final void start(final Attributes atts) {
        final IssueLayout loader = this.loader;

        final String id = atts.getValue("ID");
        final String title = atts.getValue("title");
        final String language = atts.getValue("language");
        // A missing or non-numeric version attribute makes parseInt throw a NumberFormatException
        // out of the handler.
        final int version = Integer.parseInt(atts.getValue("version"));

        final MyLibraryItem item = loader.getIssue();
        if (item.issue == null) {
            item.issue = new Issue(id, version, title, language);
        }
    }
}
