/*
 * Immutable snapshot of a paged list's status as four flags, with value equality. The no-argument
 * and int constructors give the start state: not loading, can load more, empty, no error.
 * copy$default returns a changed copy.
 */
package app.paging;



public final class PagingState {
    public final boolean canLoadMore;
    public final boolean isEmpty;
    public final boolean isError;
    public final boolean isLoading;

    public PagingState() {
        this(0);
    }

    public PagingState(int i) {
        this(false, true, true, false);
    }

    public static PagingState copy$default(PagingState pagingState, boolean z, boolean z2, boolean z3, boolean z4, int i) {
        // Mask bits map 1 to isLoading, 2 to canLoadMore, 4 to isEmpty and 8 to isError. A set bit
        // discards the passed value and keeps the old one. For example, mask 5 keeps isLoading and
        // isEmpty from pagingState and takes canLoadMore and isError from z2 and z4.
        if ((i & 1) != 0) {
            z = pagingState.isLoading;
        }
        if ((i & 2) != 0) {
            z2 = pagingState.canLoadMore;
        }
        if ((i & 4) != 0) {
            z3 = pagingState.isEmpty;
        }
        if ((i & 8) != 0) {
            z4 = pagingState.isError;
        }
        // Throws NullPointerException if pagingState is null.
        pagingState.getClass();
        return new PagingState(z, z2, z3, z4);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PagingState)) {
            return false;
        }
        PagingState pagingState = (PagingState) obj;
        if (this.isLoading != pagingState.isLoading) {
            return false;
        }
        if (this.canLoadMore != pagingState.canLoadMore) {
            return false;
        }
        if (this.isEmpty != pagingState.isEmpty) {
            return false;
        }
        return this.isError == pagingState.isError;
    }

    @Override
    public final int hashCode() {
        // Folds the flags in field order with multiplier 31, as ((isLoading*31 + canLoadMore)*31 +
        // isEmpty)*31 + isError. Boolean.hashCode gives 1231 for true and 1237 for false.
        return Boolean.hashCode(this.isError) + (Boolean.hashCode(this.isEmpty) + (Boolean.hashCode(this.canLoadMore) + Boolean.hashCode(this.isLoading) * 31) * 31) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("PagingState(isLoading=");
        sb.append(this.isLoading);
        sb.append(", canLoadMore=");
        sb.append(this.canLoadMore);
        sb.append(", isEmpty=");
        sb.append(this.isEmpty);
        sb.append(", isError=");
        return sb.append(this.isError).append(')').toString();
    }

    public PagingState(boolean z, boolean z2, boolean z3, boolean z4) {
        this.isLoading = z;
        this.canLoadMore = z2;
        this.isEmpty = z3;
        this.isError = z4;
    }
}
