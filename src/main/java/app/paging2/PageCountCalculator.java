/*
 * Turns an item count and a position into a (page count, page number) pair. It uses the configured
 * page size, or a size of 100 when fewer items than one configured page exist.
 */
package app.paging2;

import app.factories.AppConfiguration;
import kotlin.Pair;
public final class PageCountCalculator {
    public final AppConfiguration configuration;

    public PageCountCalculator(AppConfiguration appConfiguration) {
        configuration = appConfiguration;
    }

    public final Pair<Integer, Integer> calculate(int itemCount, int position) {
        int pageSize = configuration.pageConfig.pageSize;
        int pageCount = itemCount / pageSize;
        if (pageCount == 0) {
            pageCount = itemCount / 100;
            pageSize = 100;
        }
        int page = 1;
        // Position 0 maps to page 1, while positions 1 to pageSize-1 map to page 0. E.g. page size
        // 20, 45 items and position 50 give (2, 2).
        if (position != 0) {
            page = position / pageSize;
        }
        // Raises the page count by at most one so it covers the computed page.
        if (pageCount < page) {
            pageCount++;
        }
        return new Pair<>(Integer.valueOf(pageCount), Integer.valueOf(page));
    }
}
