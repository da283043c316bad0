/*
 * Forwards each tested value to the wrapped Kotlin function via TextUtils2.invokeWith and returns
 * its Boolean answer.
 */
package app.book.repository;

import kotlin.jvm.functions.Function1;
import app.text.TextUtils2;
import io.reactivex.functions.Predicate;

/**
 * Adapts the wrapped function to Predicate. Every kind behaves the same way.
 */
public final class PredicateWrapper implements Predicate {
    public final int kind;
    public final Function1 function;

    public PredicateWrapper(final int kind, final Function1 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public boolean test(final Object o) {
        switch (kind) {
            case 0:
            default:
                // A null answer throws NullPointerException on unboxing; a non-Boolean one throws
                // ClassCastException.
                return (Boolean) TextUtils2.invokeWith(function, "$tmp0", o, "p0", o);

        }
    }

}
