/*
 * Matches three articles where the first two have no primary image and the third has one. The
 * first also needs a caption of at least 60 characters and a preview of at least 350, and the
 * second needs a preview of at least 350. The nested checks stop at the first failure.
 */
package app.layout.rules;

import java.util.ArrayList;
import java.util.LinkedList;

import app.listing.ItemFilter;

import app.reader2.TextBlock;

import hub.items.ArticleItem;
import kotlin.collections.CollectionsKt;

public final class ThreeItemsChainRule implements ItemFilter {
    @Override
    public final int getOrder() {
        return 3;
    }

    @Override
    public final int getType() {
        return 414;
    }

    @Override
    public final boolean matches(LinkedList items) {
        ArrayList articles = CollectionsKt.filterIsInstanceTo(items, new ArrayList<>(), ArticleItem.class);
        if (articles.size() >= 3 && ((ArticleItem) articles.get(0)).article.getPrimaryImage() == null) {
            TextBlock block = ((ArticleItem) articles.get(0)).article.getCaption(true);
            String str = block != null ? block.text : null;
            if (str != null && str.length() >= 60) {
                String body = ((ArticleItem) articles.get(0)).article.getPreviewText();
                // A null preview counts as length 0, so an article without preview text always
                // fails here.
                if ((body != null ? body.length() : 0) >= 350 && ((ArticleItem) articles.get(1)).article.getPrimaryImage() == null) {
                    String nextBody = ((ArticleItem) articles.get(1)).article.getPreviewText();
                    // Only the third article's image is checked; its caption and text are ignored.
                    if ((nextBody != null ? nextBody.length() : 0) >= 350 && ((ArticleItem) articles.get(2)).article.getPrimaryImage() != null) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
