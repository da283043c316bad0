/*
 * Comparator whose id selects the ordering: 0 sorts text items by text in reverse, 1 sorts hot
 * spots by ascending distance, and any other id sorts countries by descending news count.
 */
package app.remote;

import com.evsanor.pressreader.android.core.mirovik.model.HotSpotInfo;

import java.util.Comparator;

import catalog.Country;
import widgets.TextItem;

public final class SortComparator implements Comparator {
    public final int id;

    public SortComparator(int i) {
        this.id = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int i = this.id;
        if (i == 0) {
            // Comparing obj2 against obj reverses the natural String order, so "b" sorts before
            // "a".
            return ((TextItem) obj2).getText().compareTo(((TextItem) obj).getText());
        } else if (i == 1) {
            HotSpotInfo hotSpotInfo = (HotSpotInfo) obj;
            HotSpotInfo hotSpotInfo2 = (HotSpotInfo) obj2;
            long distance = hotSpotInfo.distance;
            long distance2 = hotSpotInfo2.distance;
            // Explicit comparisons rather than subtraction keep the difference of two long
            // distances from overflowing the int result.
            if (distance < distance2) {
                return -1;
            }
            return distance == distance2 ? 0 : 1;
        } else {
            Country country = (Country) obj;
            Country country2 = (Country) obj2;
            int newsCount = country.newsCount;
            int newsCount2 = country2.newsCount;
            // A country with 5 news items returns -1 against one with 3, so it sorts first.
            if (newsCount > newsCount2) {
                return -1;
            }
            return newsCount < newsCount2 ? 1 : 0;
        }
    }
}
