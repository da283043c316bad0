/*
 * Adapts a Kotlin Function1 to an RxJava Function. One class therefore serves as the mapper at
 * many RxJava operator call sites, each configured by a kind fixed at construction.
 */
package app.auth2;

import kotlin.jvm.functions.Function1;
import app.books2.Publication2;
import java.util.List;
import model.IssueAccessStatus;
import app.access.NullableBox;
import io.reactivex.ObservableSource;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

/**
 * Every kind invokes the same function, and kind only selects the result cast. Unlisted kinds are
 * cast to SingleSource. A mismatched result throws ClassCastException.
 */
public final class SwitchMapper implements Function {
    /**
     * Fixed per instance; it only decides which type the result is checked against after the
     * function has already run.
     */
    public final int kind;

    /**
     * Called once per apply with the emitted item unchanged.
     */
    public final Function1 function;
    public SwitchMapper(int kind, Function1 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final Object apply(Object p0) {
        Object input = p0;
        Object result;
        // Kind 7 expects Publication2, 11 List, 2 NullableBox, 3 IssueAccessStatus and 13
        // ObservableSource. Kinds 0, 1, 4, 5, 6, 8, 9, 10 and 12, and every other kind, expect
        // SingleSource. A null result passes any cast and is returned as null.
        switch (kind) {
            default:
                result = function.invoke(input);
                return (SingleSource) result;
            case 5:
                result = function.invoke(input);
                return (SingleSource) result;
            case 6:
                result = function.invoke(input);
                return (SingleSource) result;
            case 7:
                result = function.invoke(input);
                return (Publication2) result;
            case 8:
                result = function.invoke(input);
                return (SingleSource) result;
            case 9:
                result = function.invoke(input);
                return (SingleSource) result;
            case 10:
                result = function.invoke(input);
                return (SingleSource) result;
            case 11:
                result = function.invoke(input);
                return (List) result;
            case 12:
                result = function.invoke(input);
                return (SingleSource) result;
            case 13:
                result = function.invoke(input);
                return (ObservableSource) result;
            case 2:
                result = function.invoke(input);
                return (NullableBox) result;
            case 3:
                result = function.invoke(input);
                return (IssueAccessStatus) result;
            case 4:
                result = function.invoke(input);
                return (SingleSource) result;
            case 1:
                result = function.invoke(input);
                return (SingleSource) result;
            case 0:
                result = function.invoke(input);
                return (SingleSource) result;
        }
    }
}
