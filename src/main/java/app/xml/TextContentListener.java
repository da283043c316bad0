/*
 * Handles an element's text when it ends, with kind choosing the target: a ParseState, a
 * LibraryItemDownloader or a PdfIssue.
 */
package app.xml;

import android.sax.EndTextElementListener;

import app.library.LibraryItemDownloader;
import app.library.MyLibraryItem;
import app.library.PdfIssue;
import app.reader2.IntRect;

public final class TextContentListener implements EndTextElementListener {

    public final int kind;
    public final Object target;

    public TextContentListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void end(String body) {
        switch (kind) {
            case 0: {
                ParseState state = (ParseState) target;
                IntRect rect = IntRect.parse(body);
                // Text that IntRect.parse rejects with null is ignored; a parsed rectangle goes to
                // the parent reference, which must already exist.
                if (rect != null) {
                    state.articleInfo.parent.setLayout(rect);
                }
                return;
            }
            case 1:
                ((LibraryItemDownloader) target).getWordIndexTask().items.add(body);
                return;
            default: {
                MyLibraryItem item = (PdfIssue) target;
                // Only the exact text "1" sets the flag; "true" or " 1" clear it.
                item.isFreeFlag = "1".equals(body);
                return;
            }
        }

    }
}
