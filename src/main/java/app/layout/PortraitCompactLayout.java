/*
 * Block layout that ArticleLayout builds for landscape screens at least 1080dp wide, holding
 * fourteen primary article filters and one secondary fallback. BlockLayoutRule.fillNextBlock tries
 * the filters in the listed order and rotates a used filter to the back, so the order only sets
 * the initial priority.
 */
package app.layout;

import android.content.Context;

import app.layout.rules.EightImagesRule;
import app.layout.rules.FallbackRule;
import app.layout.rules.FiveItemsImageLeadRule;
import app.layout.rules.FourImagesRule;
import app.layout.rules.FourItemsLongTextRule;
import app.layout.rules.FourItemsRule;
import app.layout.rules.FourItemsTextRule;
import app.layout.rules.SixItemsNoImagesRule;
import app.layout.rules.ThreeItemsChainRule;
import app.layout.rules.ThreeItemsImageLeadRule;
import app.layout.rules.ThreeItemsMixedRule;
import app.layout.rules.ThreeItemsRule;
import app.layout.rules.ThreeItemsShortRule;
import app.layout.rules.ThreeItemsTextLeadRule;
import app.layout.rules.ThreeItemsTextRule;

public final class PortraitCompactLayout extends BlockLayoutRule {
    public PortraitCompactLayout(Context context) {
        addPrimaryRules(
                new ThreeItemsShortRule(),
                new FourImagesRule(),
                new FourItemsRule(),
                new EightImagesRule(),
                new FiveItemsImageLeadRule(),
                new FourItemsTextRule(),
                new FourItemsLongTextRule(),
                new SixItemsNoImagesRule(),
                new ThreeItemsTextRule(),
                new ThreeItemsImageLeadRule(),
                new ThreeItemsRule(),
                new ThreeItemsMixedRule(),
                new ThreeItemsChainRule(),
                new ThreeItemsTextLeadRule()
        );

        // FallbackRule is used only in secondary passes, after every primary filter has stopped
        // matching.
        addSecondaryRules(
                new FallbackRule()
        );
    }
}
