/*
 * Adapts a Kotlin Function1 to RxJava for use as either a Function or a Predicate. The kind, fixed
 * at construction, only decides which type the function's result is cast to. Every branch calls
 * the function once with the item unchanged.
 */
package app.auth2;

import kotlin.jvm.functions.Function1;
import java.util.List;
import model.IssueAccessStatus;
import com.evsanor.pressreader.android.reading.nativeflow.views.TalveRexBlock;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public final class SwitchPredicateMapper implements Function, Predicate {
    public final int kind;
    public final Function1 function;

    public SwitchPredicateMapper(int kind, Function1 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public Object apply(Object p0) {
        Object input = p0;
        Object result;
        // Kinds 1, 4 and any unlisted kind give List; 2 gives IssueAccessStatus; 3 and 6 give
        // SingleSource; 5 gives Boolean; 0 and 7 give kotlin.Pair; and 8 gives kotlin.Unit. A
        // result of any other type throws ClassCastException.
        switch (kind) {
            default:
                result = function.invoke(input);
                return (List) result;
            case 1:
                result = function.invoke(input);
                return (List) result;
            case 2:
                result = function.invoke(input);
                return (IssueAccessStatus) result;
            case 3:
                result = function.invoke(input);
                return (SingleSource) result;
            case 4:
                result = function.invoke(input);
                return (List) result;
            case 5:
                result = function.invoke(input);
                return (Boolean) result;
            case 6:
                result = function.invoke(input);
                return (SingleSource) result;
            case 7:
                result = function.invoke(input);
                return (kotlin.Pair) result;
            case 8:
                result = function.invoke(input);
                return (kotlin.Unit) result;
            case 0:
                result = function.invoke(input);
                return (kotlin.Pair) result;
        }
    }

    @Override
    public boolean test(Object p0) {
        Object result;
        Object input = p0;
        // In effect test ignores kind: every branch casts to Boolean and unboxes it. A non-Boolean
        // result throws ClassCastException, and a null result throws NullPointerException.
        switch (kind) {
            case 0:
                result = function.invoke(input);
                return (Boolean) result;
            case 1:
                result = function.invoke(input);
                return (Boolean) result;
            default:
                int flags = TalveRexBlock.NO_FLAGS;
                result = function.invoke(input);
                return (Boolean) result;
        }
    }
}
