/*
 * Block layout that ArticleLayout builds for portrait screens at least 1080dp wide. It holds the
 * same primary filters as PortraitCompactLayout in the same order, plus ThreeItemsAltRule ahead of
 * ThreeItemsTextLeadRule, fifteen in all, and the same FallbackRule secondary filter.
 * fillNextBlock tries them front to back and moves each used one to the back.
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
import app.layout.rules.ThreeItemsAltRule;
import app.layout.rules.ThreeItemsChainRule;
import app.layout.rules.ThreeItemsImageLeadRule;
import app.layout.rules.ThreeItemsMixedRule;
import app.layout.rules.ThreeItemsRule;
import app.layout.rules.ThreeItemsShortRule;
import app.layout.rules.ThreeItemsTextLeadRule;
import app.layout.rules.ThreeItemsTextRule;

public final class PortraitFullLayout extends BlockLayoutRule {
    public PortraitFullLayout(Context context) {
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
                new ThreeItemsAltRule(),
                new ThreeItemsTextLeadRule()
        );

        // Only reached when layoutPage requests secondary blocks and no primary filter matches.
        addSecondaryRules(
                new FallbackRule()
        );
    }
}
