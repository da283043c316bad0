/*
 * Span provider that gives each grid item it is used for the stored span, whatever the scope
 * holds.
 */
package app.issues2

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class SpanItemFactory(private val span: Int) : Function1<LazyGridItemSpanScope, GridItemSpan> {
    override fun invoke(scope: LazyGridItemSpanScope): GridItemSpan =
        GridItemSpan(span)
}
