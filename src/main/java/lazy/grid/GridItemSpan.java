/*
 * Immutable wrapper around one packed long, compared and hashed by that value alone. Grid code
 * reads a span width by casting packedValue to int, which keeps its low 32 bits.
 */
package lazy.grid;

import androidx.compose.runtime.Immutable;

@Immutable
public final class GridItemSpan {
    public final long packedValue;

    public GridItemSpan(long j) {
        this.packedValue = j;
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof GridItemSpan) && this.packedValue == ((GridItemSpan) obj).packedValue;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.packedValue);
    }

    @Override
    public final String toString() {
        return "GridItemSpan(packedValue=" + this.packedValue + ")";
    }
}
