/*
 * Adapts one wrapped Kotlin function to both RxJava Function and Predicate, passing the incoming
 * value through TextUtils2.invokeWith and returning its result. The kind field only picks the type
 * that apply casts the result to; test ignores it.
 */
package app.book.repository;

import kotlin.jvm.functions.Function1;
import app.text.TextUtils2;

import java.util.List;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public final class FilterMapper implements Function, Predicate {
    public final int kind;
    public final Function1 function;

    public FilterMapper(final int kind, final Function1 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public Object apply(final Object o) {

        switch (kind) {
            case 0:
                return (SingleSource) TextUtils2.invokeWith(function, "$tmp0", o, "p0", o);
            case 1:
                return (SingleSource) TextUtils2.invokeWith(function, "$tmp0", o, "p0", o);
            case 2:
                return (kotlin.Pair) TextUtils2.invokeWith(function, "$tmp0", o, "p0", o);
            case 3:
                return (SingleSource) TextUtils2.invokeWith(function, "$tmp0", o, "p0", o);
            case 4:
            default:
                // Kind 4 and any unlisted kind cast the result to List.
                return (List) TextUtils2.invokeWith(function, "$tmp0", o, "p0", o);
        }
    }

    @Override
    public boolean test(final Object o) {
        switch (kind) {
            case 0:
            default:
                // A null result throws NullPointerException when unboxed to boolean.
                return (Boolean) TextUtils2.invokeWith(function, "$tmp0", o, "p0", o);

        }
    }

}
