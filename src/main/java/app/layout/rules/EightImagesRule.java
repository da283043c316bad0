package app.layout.rules;

import java.util.ArrayList;
import java.util.LinkedList;

import app.listing.ItemFilter;

import hub.items.ArticleItem;

import zx.u_2;
import zx.x_2;

public final class EightImagesRule implements ItemFilter {
    @Override
    public final int getMinSize() {
        // Equals the count that matches requires.
        return 8;
    }

    @Override
    public final int getType() {
        return 408;
    }

    @Override
    public final boolean matches(LinkedList items) {
        ArrayList articles = u_2.q0(items, ArticleItem.class);
        if (articles.size() >= 8) {
            Iterable firstItems = x_2.X0(articles, 8);
            ArrayList arrayList = new ArrayList();
            for (Object obj : firstItems) {
                if (((ArticleItem) obj).article.image != null) {
                    arrayList.add(obj);
                }
            }
            // If even one of the 8 lacks an image, the result is false.
            if (arrayList.size() == 8) {
                return true;
            }
        }
        return false;
    }
}
