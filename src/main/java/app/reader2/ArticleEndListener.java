/*
 * Runs when an element handled by ArticleParser ends. It copies the caption and byline holders'
 * non-empty text into the current Article2, appends that article to items (creating the list on
 * first use), and then clears both holders so the next element does not inherit their text.
 */
package app.reader2;

import android.sax.EndElementListener;

import java.util.ArrayList;

public final class ArticleEndListener implements EndElementListener {

    public final Article2.ArticleParser builder;

    public ArticleEndListener(Article2.ArticleParser builder) {
        this.builder = builder;
    }

    @Override
    public final void end() {
        Article2.ArticleParser builder = this.builder;
        Article2 issue = builder.issue;
        TextBlock.TextHolder captionText = builder.captionText;
        issue.caption = captionText.getNonEmptyText();

        Article2 issue2 = builder.issue;
        TextBlock.TextHolder bylineText = builder.bylineText;
        issue2.byline = bylineText.getNonEmptyText();

        if (builder.items == null) {
            builder.items = new ArrayList();
        }

        builder.items.add(builder.issue);
        captionText.text = null;
        bylineText.text = null;
    }
}
