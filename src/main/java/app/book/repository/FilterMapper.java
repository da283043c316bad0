package app.book.repository;

import app.text.TextUtils2;

import java.util.List;

/**
 * Every kind applies the same function, and kind only changes the cast on apply. test ignores
 * kind.
 */
public final class FilterMapper implements bx.i_2, bx.j_2 {
    public final int kind;
    public final my.l_2 function;

    public FilterMapper(final int kind, final my.l_2 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public Object apply(final Object o) {

        switch (kind) {
            case 0:
                // A result of a different type from the one cast for this kind throws
                // ClassCastException.
                return (yw.w_2) TextUtils2.invokeWith(function, "$tmp0", o, "p0", o);
            case 1:
                return (yw.w_2) TextUtils2.invokeWith(function, "$tmp0", o, "p0", o);
            case 2:
                return (yx.h_2) TextUtils2.invokeWith(function, "$tmp0", o, "p0", o);
            case 3:
                return (yw.w_2) TextUtils2.invokeWith(function, "$tmp0", o, "p0", o);
            case 4:
            default:
                return (List) TextUtils2.invokeWith(function, "$tmp0", o, "p0", o);
        }
    }

    @Override
    public boolean test(final Object o) {
        switch (kind) {
            case 0:
            default:
                // A null result throws NullPointerException on unboxing.
                return (Boolean) TextUtils2.invokeWith(function, "$tmp0", o, "p0", o);

        }
    }

}
