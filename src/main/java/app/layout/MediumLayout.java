/*
 * Registers a medium block layout for screens at least 800dp wide. MediumLayoutFactory.addLayout
 * appends one MediumLayout to the given list when the width qualifies and adds nothing otherwise;
 * ArticleLayout calls it for both orientations. BlockLayoutRule.fillNextBlock tries the layout's
 * thirteen primary filters front to back and moves each used filter to the back, so this listing
 * is only the starting priority.
 */
package app.layout;

import android.content.Context;
import android.graphics.Point;

import androidx.annotation.NonNull;

import java.util.List;

import display.DisplayUtils;
import hub.rules.FirstArticleImageRule;
import hub.rules.FirstArticleLongTextRule;
import hub.rules.FirstArticleTextLengthRule;
import hub.rules.FiveArticlesLongTextRule;
import hub.rules.FourArticlesWithImagesRule;
import hub.rules.OneArticleRule;
import hub.rules.SecondArticleLongTextRule;
import hub.rules.SixArticlesWithImagesRule;
import hub.rules.ThreeArticlesMixedRule;
import hub.rules.ThreeArticlesRule;
import hub.rules.ThreeArticlesWithImagesRule;
import hub.rules.TwoArticlesMinRule;
import hub.rules.TwoArticlesRule;
import hub.rules.TwoArticlesWithImageRule;

public final class MediumLayout extends BlockLayoutRule {

    public static final class MediumLayoutFactory {
        public static void addLayout(@NonNull final List<BlockLayoutRule> stack,
                                     @NonNull Context context,
                                     @NonNull final Point size) {
            // At exactly 800dp SmallLayoutFactory also accepts the width, so such a screen gets
            // both layouts.
            if (size.x >= DisplayUtils.dpToPx(800)) {
                MediumLayout l = new MediumLayout();
                l.addPrimaryRules(
                        new FirstArticleImageRule(),
                        new TwoArticlesWithImageRule(),
                        new TwoArticlesRule(),
                        new TwoArticlesMinRule(),
                        new SecondArticleLongTextRule(),
                        new ThreeArticlesWithImagesRule(),
                        new ThreeArticlesRule(),
                        new FirstArticleTextLengthRule(),
                        new FirstArticleLongTextRule(),
                        new ThreeArticlesMixedRule(),
                        new FourArticlesWithImagesRule(),
                        new FiveArticlesLongTextRule(),
                        new SixArticlesWithImagesRule()
                );

                // OneArticleRule only runs when layoutPage asks for secondary blocks, after no
                // primary filter matches.
                l.addSecondaryRules(
                        new OneArticleRule()
                );
                stack.add(l);
            }
        }
    }
}
