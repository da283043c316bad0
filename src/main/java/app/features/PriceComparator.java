/*
 * Orders IapProduct values by getOrderPriority with the arguments swapped, which reverses
 * compareNullable's order. Any argument that is not an IapProduct fails the cast.
 */
package app.features;

import com.evsanor.pressreader.android.iap.IapProduct;

import app.logging.ReaderUtils;

import java.util.Comparator;

public final class PriceComparator<T> implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return ReaderUtils.compareNullable(((IapProduct) obj2).getOrderPriority(), ((IapProduct) obj).getOrderPriority());
    }
}
