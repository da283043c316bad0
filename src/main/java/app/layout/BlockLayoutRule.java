package app.layout;

import java.util.ArrayList;
import java.util.LinkedList;

import app.listing.ItemFilter;
import feeditem.ArticleFeedItem;
import feeditem.FeedItem;
import feeditem.HomeFeedItem;
import hub.items.ArticleItem;
import hub.items.GroupHubItem;

/**
 * Ordered article block rules for one layout.
 * Every matching rule turns the next articles into one block.
 */
public class BlockLayoutRule {
    /**
     * Both lists are reordered by fillNextBlock after each match, so the order given here is the
     * first-try priority only until the first block is built.
     */
    public final LinkedList<ItemFilter> primaryRules = new LinkedList<>();
    public final LinkedList<ItemFilter> secondaryRules = new LinkedList<>();

    /**
     * Builds one block with the first rule that matches the remaining items and moves that rule to the end
     *
     * @param rules  priority sequence
     * @param items  remaining articles, taken from the front
     * @param result receives the built block
     * @return false if no rule matches
     */
    public static boolean fillNextBlock(final LinkedList<ItemFilter> rules,
                                        final LinkedList<ArticleItem> items,
                                        final ArrayList<HomeFeedItem> result) {
        // Changing the list inside this loop is safe only because the method returns right after,
        // before the iterator moves on.
        for (ItemFilter filter : rules) {
            if (filter.matches(items)) {
                int type = filter.getType();
                // getOrder caps the block length; a block is shorter when items run out, and null
                // entries are popped but skipped, so order 3 with [a, null, b, c] yields [a, b,
                // c].
                int blockMaxLength = filter.getOrder();
                ArrayList<ArticleItem> builtBlock = new ArrayList<>();
                while (builtBlock.size() < blockMaxLength && !items.isEmpty()) {
                    ArticleItem i = items.pop();
                    if (i != null) {
                        builtBlock.add(i);
                    }
                }
                GroupHubItem h = new GroupHubItem(type, builtBlock);
                result.add(new ArticleFeedItem(h));

                // Moving the matched rule to the end rotates priority, so the next block tries the
                // other rules first.
                rules.remove(filter);
                rules.add(filter);
                return true;
            }
        }
        return false;
    }

    public final void addPrimaryRules(ItemFilter... filters) {
        for (ItemFilter filter : filters) {
            primaryRules.add(filter);
        }
    }

    public final void addSecondaryRules(ItemFilter... filters) {
        for (ItemFilter filter : filters) {
            secondaryRules.add(filter);
        }
    }
}
