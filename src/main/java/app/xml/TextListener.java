/*
 * Handles an element's text when it ends, with kind selecting a ParseState, a
 * LibraryItemDownloader or, for any other kind, a PdfIssue target.
 */
package app.xml;

import android.sax.EndTextElementListener;

import app.library.LibraryItemDownloader;
import app.library.MyLibraryItem;
import app.library.PdfIssue;
import app.reader2.IntRect;

public final class TextListener implements EndTextElementListener {
    public final int kind;
    public final Object target;

    public TextListener(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void end(String body) {
        switch (kind) {
            case 0: {
                ParseState state = (ParseState) target;
                IntRect rect = IntRect.parse(body);
                if (rect != null) {
                    // Each parsed rectangle is appended, so an article can collect several; text
                    // that IntRect.parse rejects with null is skipped.
                    state.articleInfo.bounds.add(rect);
                }
                return;
            }
            case 1:
                ((LibraryItemDownloader) target).getIndexTask().items.add(body);
                return;
            default: {
                MyLibraryItem item = (PdfIssue) target;
                // Boolean.parseBoolean ignores case: "TRUE" sets the flag, while "1" or "yes"
                // clears it.
                item.isSmartFlag = Boolean.parseBoolean(body);
                return;
            }
        }
    }
}
