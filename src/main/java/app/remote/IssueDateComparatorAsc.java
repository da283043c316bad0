/*
 * Orders IssueDateInfo by date with the later date first, because the second argument's date is
 * compared to the first's.
 */
package app.remote;

import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;

import java.util.Comparator;

public final class IssueDateComparatorAsc implements Comparator {
    @Override
    public final int compare(Object t, Object t2) {
        return ((IssueDateInfo) t2).date.compareTo(((IssueDateInfo) t).date);
    }
}
