/*
 * Consumes values in one of two ways, chosen by kind. Kind 0 prints a Throwable under the view's
 * log tag. Any other kind takes a PageNavigator and gathers four identifiers from each page
 * summary into one set. It then walks the linked articles of each article in the view item's
 * article store and sets primary on every one whose headline is in that set.
 */
package app.actions2;

import app.model2.ArticleSummary;
import app.model2.PageNavigator;
import app.reader2.Article;
import app.reader2.IssueLayout;
import com.evsanor.pressreader.android.NewspaperView;
import functional.ValueConsumer;
import logging.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class ArticleHighlightConsumer implements ValueConsumer {
    private final int kind;
    private final NewspaperView view;

    public ArticleHighlightConsumer(NewspaperView view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void accept(Object obj) {
        NewspaperView newspaperView = this.view;
        switch (this.kind) {
            case 0:
                Throwable th = (Throwable) obj;
                String str = NewspaperView.pendingArticleId;
                newspaperView.getClass();
                Logger.LogPrinter logPrinter = Logger.printer;
                logPrinter.setTag(newspaperView.logTag);
                logPrinter.printThrowable(th);
                return;
            default:
                PageNavigator pageNavigator = (PageNavigator) obj;
                IssueLayout issueLayout = newspaperView.item.articleStore;
                HashSet hashSet = new HashSet();
                // Both loop bounds are inclusive last indexes plus one, so a last section index of
                // 2 visits sections 0, 1 and 2.
                for (int i = 0; i < pageNavigator.getLastSectionIndex() + 1; i++) {
                    for (int i2 = 0; i2 < pageNavigator.getLastPageIndex(i) + 1; i2++) {
                        ArticleSummary articleSummary = pageNavigator.getPage(i, i2);
                        // Empty page slots are skipped rather than adding null to the set.
                        if (articleSummary != null) {
                            // All four identifiers share one set, so a headline that equals any of
                            // them counts as a match.
                            hashSet.add(articleSummary.getRegionId());
                            hashSet.add(articleSummary.getArticleKey());
                            hashSet.add(articleSummary.getArticleIdLong());
                            hashSet.add(articleSummary.getArticleId());
                        }
                    }
                }
                Iterator<Article> it = issueLayout.initArticles().iterator();
                while (it.hasNext()) {
                    ArrayList<Article> linkedArticles = it.next().getLinkedArticles(true, true);
                    Iterator<Article> it2 = linkedArticles.iterator();
                    while (it2.hasNext()) {
                        Article next = it2.next();
                        // Matching uses equals against the set. The primary flag is only ever set
                        // here and never cleared, so earlier marks stay.
                        if (hashSet.contains(next.headline)) {
                            next.primary = true;
                            Iterator<Article> it3 = linkedArticles.iterator();
                            while (it3.hasNext()) {
                                it3.next().getClass();
                            }
                        }
                    }
                }
                return;
        }
    }
}
