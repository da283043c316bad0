/*
 * Span provider giving every grid item a width of two cells. It keeps no state, so
 * DEFAULT_INSTANCE can be shared; @JvmField exposes it to Java as a static field.
 */
package app.issues2

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class TwoSpanItemFactory : Function1<LazyGridItemSpanScope, GridItemSpan> {

    override fun invoke(scope: LazyGridItemSpanScope): GridItemSpan =
        GridItemSpan(2)

    companion object {
        @JvmField
        val DEFAULT_INSTANCE = TwoSpanItemFactory()
    }

}
