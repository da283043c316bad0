/*
 * Matches three or more articles where the first has no primary image but the second and third do.
 * The first also needs a caption of at least 90 characters and a preview of at least 250. getOrder
 * returns three.
 */
package app.layout.rules;

import java.util.ArrayList;
import java.util.LinkedList;

import app.listing.ItemFilter;

import app.reader2.TextBlock;

import hub.items.ArticleItem;
import kotlin.collections.CollectionsKt;

public final class ThreeItemsMixedRule implements ItemFilter {
    @Override
    public final int getOrder() {
        return 3;
    }

    @Override
    public final int getType() {
        return 413;
    }

    @Override
    public final boolean matches(LinkedList items) {
        ArrayList articles = CollectionsKt.filterIsInstanceTo(items, new ArrayList<>(), ArticleItem.class);
        if (articles.size() >= 3 && ((ArticleItem) articles.get(0)).article.getPrimaryImage() == null && ((ArticleItem) articles.get(1)).article.getPrimaryImage() != null && ((ArticleItem) articles.get(2)).article.getPrimaryImage() != null) {
            TextBlock block = ((ArticleItem) articles.get(0)).article.getCaption(true);
            String str = block != null ? block.text : null;
            // A null caption block or null text fails at once. The preview check below treats null
            // as length 0, which then fails the 250 minimum.
            if (str != null && str.length() >= 90) {
                String body = ((ArticleItem) articles.get(0)).article.getPreviewText();
                if ((body != null ? body.length() : 0) >= 250) {
                    return true;
                }
            }
        }
        return false;
    }
}
