/*
 * Registers a small block layout for screens whose width lies between dpToPx(0) and 800dp, both
 * ends included. SmallLayoutFactory.addLayout appends one SmallLayout with ten primary condition
 * filters and AtLeastOneCondition as its only secondary filter, or adds nothing when the width is
 * out of range. The filter order is only the starting priority, since fillNextBlock moves each
 * used filter to the back.
 */
package app.layout;

import android.content.Context;
import android.graphics.Point;

import androidx.annotation.NonNull;

import java.util.List;

import conditions.AtLeastOneCondition;
import conditions.AtLeastThreeFirstSetCondition;
import conditions.AtLeastTwoCondition;
import conditions.FirstSetCondition;
import conditions.FirstTwoSetCondition;
import conditions.LongTextLengthCondition;
import conditions.PrimaryQualityAltCondition;
import conditions.PrimaryQualityCondition;
import conditions.SecondSetCondition;
import conditions.SlotsZeroOneThreeCondition;
import conditions.SlotsZeroOneTwoCondition;
import display.DisplayUtils;

public final class SmallLayout extends BlockLayoutRule {
    public static final class SmallLayoutFactory {
        public static void addLayout(@NonNull final List<BlockLayoutRule> stack,
                                     @NonNull Context context,
                                     @NonNull final Point size) {
            if (DisplayUtils.dpToPx(0) <= size.x && size.x <= DisplayUtils.dpToPx(800)) {
                SmallLayout l = new SmallLayout();
                l.addPrimaryRules(
                        new SlotsZeroOneTwoCondition(),
                        new SlotsZeroOneThreeCondition(),
                        new PrimaryQualityCondition(),
                        new PrimaryQualityAltCondition(),
                        new LongTextLengthCondition(),
                        new AtLeastThreeFirstSetCondition(),
                        new FirstSetCondition(),
                        new AtLeastTwoCondition(),
                        new SecondSetCondition(),
                        new FirstTwoSetCondition());

                // AtLeastOneCondition serves the secondary pass, which layoutPage runs only when
                // asked, after the primary filters stop matching.
                l.addSecondaryRules(new AtLeastOneCondition());
                stack.add(l);
            }
        }
    }
}
