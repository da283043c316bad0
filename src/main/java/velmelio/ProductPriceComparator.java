/*
 * Orders IapProduct values by getOrderPriority through ReaderUtils.compareNullable, with the
 * arguments swapped so the result is the reverse of compareNullable's order.
 */
package velmelio;

import app.logging.ReaderUtils;
import com.evsanor.pressreader.android.iap.IapProduct;

import java.util.Comparator;

public final class ProductPriceComparator<T> implements Comparator<IapProduct> {

  @Override
  public int compare(IapProduct o1, IapProduct o2) {
    return ReaderUtils.compareNullable(o2.getOrderPriority(), o1.getOrderPriority());
  }
}
