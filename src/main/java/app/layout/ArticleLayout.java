/*
 * Picks a rotation of block layouts for each screen orientation and uses it to group a flat list
 * of articles into feed blocks. The constructor fills a portrait list and a landscape list of
 * BlockLayoutRule from the screen size and from its swap. Each layoutPage call takes the layout at
 * that orientation's cursor and lets BlockLayoutRule.fillNextBlock consume the articles. It then
 * advances the cursor cyclically. The cursors, and the filter order inside each layout that
 * fillNextBlock rotates, persist between calls.
 */
package app.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;

import androidx.annotation.NonNull;

import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import display.DisplayUtils;
import feeditem.FeedItem;
import feeditem.HomeFeedItem;
import hub.items.ArticleItem;
import hub.items.HubEntry;
import hub.items.SectionHolder;
import logging.Logger;
import kotlin.collections.MapsKt;
import kotlin.Pair;
public final class ArticleLayout {
    /**
     * Orientation whose blocks and leftover articles reach the caller; other orientations only
     * record block types in the section mapping.
     */
    public final int mainType;
    public final Map<Integer, List<BlockLayoutRule>> layoutsByType;
    // index of the next layout to use for each orientation
    public final LinkedHashMap<Integer, Integer> cursors;

    /**
     * Example in dp: a 900 by 1300 screen is portrait and too narrow for the full layout, but it
     * gets a medium one. Swapped to 1300 by 900, it is landscape and gets the compact and medium
     * layouts. At exactly 800dp both the medium and the small layouts are added, and a square size
     * takes the portrait branch both times.
     */
    public ArticleLayout(@NonNull Context context, @NonNull Point size, int mainType) {
        this.mainType = mainType;
        layoutsByType = MapsKt.mapOf(
                new Pair<Integer, List<BlockLayoutRule>>(Configuration.ORIENTATION_PORTRAIT, new ArrayList<>()),
                new Pair<Integer, List<BlockLayoutRule>>(Configuration.ORIENTATION_LANDSCAPE, new ArrayList<>())
        );
        cursors = MapsKt.linkedMapOf(
                new Pair<>(Configuration.ORIENTATION_PORTRAIT, 0),
                new Pair<>(Configuration.ORIENTATION_LANDSCAPE, 0)
        );

        List<BlockLayoutRule> lands = layoutsByType.get(Configuration.ORIENTATION_LANDSCAPE);
        List<BlockLayoutRule> ports = layoutsByType.get(Configuration.ORIENTATION_PORTRAIT);
        if (lands == null || ports == null) {
            return;
        }

        if (size.x > size.y) { // for landscape
            if (size.x >= DisplayUtils.dpToPx(1080)) {
                lands.add(new PortraitCompactLayout(context));
            }
            MediumLayout.MediumLayoutFactory.addLayout(lands, context, size);
            SmallLayout.SmallLayoutFactory.addLayout(lands, context, size);
        } else { // for portrait
            if (size.x >= DisplayUtils.dpToPx(1080)) {
                ports.add(new PortraitFullLayout(context));
            }
            MediumLayout.MediumLayoutFactory.addLayout(ports, context, size);
            SmallLayout.SmallLayoutFactory.addLayout(ports, context, size);
        }

        if (lands.isEmpty() && ports.isEmpty()) {
            throw new RuntimeException("No valid layout for current screen");
        }

        // add layouts for the swapped orientation too
        size.set(size.y, size.x);

        // The caller's Point has been swapped in place and stays swapped after construction.
        if (size.x > size.y) { // for landscape
            if (size.x >= DisplayUtils.dpToPx(1080)) {
                lands.add(new PortraitCompactLayout(context));
            }
            MediumLayout.MediumLayoutFactory.addLayout(lands, context, size);
            SmallLayout.SmallLayoutFactory.addLayout(lands, context, size);
        } else { // for portrait
            if (size.x >= DisplayUtils.dpToPx(1080)) {
                ports.add(new PortraitFullLayout(context));
            }
            MediumLayout.MediumLayoutFactory.addLayout(ports, context, size);
            SmallLayout.SmallLayoutFactory.addLayout(ports, context, size);
        }
    }

    /**
     * Builds blocks for the given orientation with its next layout; results and unused items
     * are handed out only for the main type
     */
    public final void layoutPage(@NonNull List<? super HomeFeedItem> resulted,
                                 final int orientationType,
                                 @NonNull final List<? extends HubEntry> items,
                                 List<? super ArticleItem> notUsed,
                                 SectionHolder holder,
                                 final boolean secondary) {

        // Orientations other than portrait and landscape have no cursor and are ignored.
        Integer cursor = cursors.get(orientationType);

        if (cursor == null) {
            return;
        }

        int cursorValue = cursor;
        List<BlockLayoutRule> cyclicList = layoutsByType.get(orientationType);
        if (cyclicList == null) {
            return;
        }

        ArrayList<ArticleItem> notUsing = new ArrayList<>();
        // The orientation's list must hold at least one layout, since get on an empty list throws.
        BlockLayoutRule rule = cyclicList.get(cursorValue);
        ArrayList<HomeFeedItem> builded = new ArrayList<>();
        LinkedList<ArticleItem> remaining = new LinkedList<>();
        // Each entry must be an ArticleItem; any other HubEntry fails the cast.
        for (HubEntry entry : items) {
            remaining.add((ArticleItem) entry);
        }
        // consume items block by block
        while (!remaining.isEmpty() && BlockLayoutRule.fillNextBlock(rule.primaryRules, remaining, builded)) {
        }
        // Secondary filters run only when secondary is true and after the primary ones stop
        // matching, so their blocks follow the primary blocks.
        while (secondary && !remaining.isEmpty() && BlockLayoutRule.fillNextBlock(rule.secondaryRules, remaining, builded)) {
        }
        if (!remaining.isEmpty()) {
            notUsing.addAll(remaining);
            Logger.Tree tree = Logger.tree;
            tree.tag("ArticleLayout");
            tree.log("Some articles left and were not added to result, count: " + remaining.size());
        }
        // Non-main orientations still run the full build, so their cursor and filter order
        // advance, but their output is dropped.
        if (orientationType == mainType) {
            resulted.addAll(builded);
            notUsed.addAll(notUsing);
        }

        if (holder != null) {
            HomeFeedSection section = holder.section;
            if (section != null) {
                computeMapping(builded, section, orientationType);
            }
        }

        // advance cursor
        cursors.put(orientationType, cursorValue + 1);

        // wrap around at the end
        cursor = cursors.get(orientationType);
        // With two layouts, successive calls use indexes 0, 1, 0, 1.
        if (cursor != null && cursor == cyclicList.size()) {
            cursors.put(orientationType, 0);
        }
    }

    /**
     * Replaces the section's entry for this orientation with each built block's type, in build
     * order. This happens for every orientation, and an empty build stores an empty list.
     */
    private static void computeMapping(List<? extends FeedItem> builded, HomeFeedSection section, int orientationType) {
        ArrayList<Integer> types = new ArrayList<>();
        for (FeedItem item : builded) {
            types.add(item.getType());
        }
        section.mapping.put(orientationType, types);
    }
}
