/*
 * Mutable holder for an array of lazy slots with a size and a count.
 */
package lazy.grid;

import layout.LazySlot;

public final class LineMeasurements {

    public LazySlot[] lines;
    public int totalSize;
    public int count;
}
