/*
 * Holds the four functions that describe one interval of grid content. They are a key lookup by
 * index, a content-type lookup by index, a function taking the span scope and index and returning
 * a GridItemSpan, and the composable content. getKey and getType hand the two lookups to the lazy
 * layout interval machinery.
 */
package lazy.grid;

import androidx.compose.foundation.lazy.layout.LazyLayoutIntervalContent;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.Composer;
import androidx.compose.foundation.lazy.grid.LazyGridItemScope;
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope;

public final class LazyGridItemDescriptor implements LazyLayoutIntervalContent.Interval {
    public final Function1<Integer, Object> key;
    public final Function2<LazyGridItemSpanScope, Integer, GridItemSpan> item;
    public final Function1<Integer, Object> type;
    public final Function4<LazyGridItemScope, Integer, Composer, Integer, Unit> content;

    public LazyGridItemDescriptor(Function1 function1, Function2 function2, Function1 function12, ComposableLambda composableLambda) {
        this.key = function1;
        this.item = function2;
        this.type = function12;
        // The ComposableLambda is stored through a Function4 cast, which throws ClassCastException
        // if the given lambda does not implement Function4.
        this.content = (Function4) composableLambda;
    }

    @Override
    public final Function1<Integer, Object> getKey() {
        return this.key;
    }

    @Override
    public final Function1<Integer, Object> getType() {
        return this.type;
    }
}
