package conditions;

import java.util.ArrayList;
import java.util.LinkedList;

import app.listing.ItemFilter;
import hub.items.ArticleItem;
import kotlin.collections.CollectionsKt;

/**
 * Three or more article items with an image on the first: the two-column block of three articles
 * with two small images (206). It alternates with AtLeastThreeFirstSetCondition, which matches the
 * same items.
 */
public final class FirstSetCondition implements ItemFilter {
    @Override
    public boolean matches(LinkedList children) {
        ArrayList<ArticleItem> articles = CollectionsKt.filterIsInstanceTo(children, new ArrayList<>(), ArticleItem.class);
        return articles.size() >= 3 && articles.get(0).article.getPrimaryImage() != null;
    }

    @Override
    public int getOrder() {
        return 3;
    }

    @Override
    public int getType() {
        return 206;
    }
}
