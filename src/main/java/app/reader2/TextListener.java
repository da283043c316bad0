/*
 * TextListener is one SAX end-text listener whose type chooses how target is cast and what the
 * text updates. Type 0 parses an IntRect into an ArticleParser's issue bounds, type 1 appends a
 * parsed rect to a TextHolder's text children, type 2 stores the raw text as a PdfIssue's
 * pageText, and any other type parses an int error code into an HttpRequestHelper. A target of the
 * wrong type throws ClassCastException.
 */
package app.reader2;

import android.sax.EndTextElementListener;

import app.library.PdfIssue;
import app.remote.HttpRequestHelper;

public final class TextListener implements EndTextElementListener {

    public final int type;
    public final Object target;

    public TextListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void end(String text) {
        int cases = type;
        Object target = this.target;
        switch (cases) {
            case 0: {
                // The parse result is stored unchecked, so it can be null, whereas type 1 skips a
                // null result.
                IntRect r1 = IntRect.parse(text);
                ((Article2.ArticleParser) target).issue.bounds = r1;
                return;
            }
            case 1: {
                IntRect r3 = IntRect.parse(text);
                TextBlock.TextHolder holder = (TextBlock.TextHolder) target;
                if (r3 != null) {
                    holder.text.children.add(r3);
                }
                return;
            }
            case 2: {
                ((PdfIssue) target).pageText = text;
                return;
            }
            default: {
                HttpRequestHelper requestHelper = (HttpRequestHelper) target;

                // Text that is not numeric makes Integer.parseInt throw NumberFormatException.
                requestHelper.errorCode = Integer.parseInt(text);
            }
        }
    }
}
