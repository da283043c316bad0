/*
 * Matches three or more articles whose first has a primary image, a caption of at least 45
 * characters and a preview of at least 300 characters. Later articles only need to exist.
 */
package app.layout.rules;

import java.util.ArrayList;
import java.util.LinkedList;

import app.listing.ItemFilter;

import app.reader2.TextBlock;

import hub.items.ArticleItem;
import kotlin.collections.CollectionsKt;

public final class ThreeItemsShortRule implements ItemFilter {
    @Override
    public final int getOrder() {
        return 3;
    }

    @Override
    public final int getType() {
        return 401;
    }

    @Override
    public final boolean matches(LinkedList items) {
        ArrayList articles = CollectionsKt.filterIsInstanceTo(items, new ArrayList<>(), ArticleItem.class);
        if (articles.size() >= 3 && ((ArticleItem) articles.get(0)).article.getPrimaryImage() != null) {
            TextBlock block = ((ArticleItem) articles.get(0)).article.getCaption(true);
            String str = block != null ? block.text : null;
            if (str != null && str.length() >= 45) {
                String body = ((ArticleItem) articles.get(0)).article.getPreviewText();
                // For example, a 45-character caption with a 299-character preview fails, while
                // 300 passes, since both bounds are inclusive.
                if ((body != null ? body.length() : 0) >= 300) {
                    return true;
                }
            }
        }
        return false;
    }
}
