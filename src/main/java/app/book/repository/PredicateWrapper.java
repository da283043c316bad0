package app.book.repository;

import app.text.TextUtils2;

/**
 * Adapts the wrapped function to bx.j_2. Every kind behaves the same way.
 */
public final class PredicateWrapper implements bx.j_2 {
    public final int kind;
    public final my.l_2 function;

    public PredicateWrapper(final int kind, final my.l_2 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public boolean test(final Object o) {
        switch (kind) {
            case 0:
            default:
                // A null or non-Boolean result throws on the cast or on unboxing.
                return (Boolean) TextUtils2.invokeWith(function, "$tmp0", o, "p0", o);

        }
    }

}
