/*
 * Splits a total size into a fixed number of cell sizes, leaving spacing between neighbouring
 * cells. FixedCellCount rejects counts of zero or less up front, so splitItems never divides by
 * zero.
 */
package lazy.grid;

import java.util.ArrayList;

public interface GridCellsCalculator {
    final class FixedCellCount implements GridCellsCalculator {
        public final int cellCount;

        public FixedCellCount(int i) {
            this.cellCount = i;
            if (i > 0) {
                return;
            }
            String s = "Provided count " + i + " should be larger than zero";
            throw new IllegalArgumentException(s.toString());
        }

        @Override
        public final ArrayList splitItems(int i, int i2) {
            int i3;
            int i4 = this.cellCount;
            // Space left for cells after count minus one gaps is divided evenly, and the first
            // remainder cells get one extra unit. Example: total 100, spacing 10 and 3 cells give
            // 80, base 26, remainder 2, so the sizes are 27, 27, 26.
            int i5 = i - ((i4 - 1) * i2);
            int i6 = i5 / i4;
            int i7 = i5 % i4;
            ArrayList list = new ArrayList(i4);
            for (int i8 = 0; i8 < i4; i8++) {
                if (i8 < i7) {
                    i3 = 1;
                } else {
                    i3 = 0;
                }
                list.add(Integer.valueOf(i6 + i3));
            }
            return list;
        }

        @Override
        public final boolean equals(Object obj) {
            if (obj instanceof FixedCellCount) {
                return this.cellCount == ((FixedCellCount) obj).cellCount;
            }
            return false;
        }

        @Override
        public final int hashCode() {
            return -this.cellCount;
        }
    }

    ArrayList splitItems(int i, int i2);
}
