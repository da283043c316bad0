/*
 * A grid span provider that gives every item a width of exactly one cell, whatever the scope.
 */
package app.issues2

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal object DurationItemFactory : (LazyGridItemSpanScope) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope): GridItemSpan {
        return GridItemSpan(1)
    }
}
