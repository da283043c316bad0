package app.books3;

import java.util.List;

import app.access.Resource;
import functional.ValueMapper;
import kotlin.jvm.functions.Function1;
import app.text.TextUtils2;
import kotlin.Unit;
import io.reactivex.MaybeSource;
import io.reactivex.SingleSource;

/**
 * Applies the function, then casts its result to the type fixed by caseIndex; a mismatch throws
 * ClassCastException in apply. Kinds 1 and 15 (another version's CompletionSignal and
 * ThemeConfig.Options.Variant, absent here; no caller selects them) are in TypedResultCasterOtherBranches.
 */
public final class TypedResultCaster implements ValueMapper {
    public final int caseIndex;
    public final Function1 mapper;

    public TypedResultCaster(int caseIndex, Function1 mapper) {
        this.caseIndex = caseIndex;
        this.mapper = mapper;
    }

    @Override
    public final Object apply(Object input) {
        int caseIndex = this.caseIndex;
        Object obj = TextUtils2.invokeWith(this.mapper, "$tmp0", input, "p0", input);
        // Indices above 15 fall to the default and act like the SingleSource cases; case 15 alone
        // expects a theme variant, and a null result passes any cast.
        switch (caseIndex) {
            case 0:
                return (Resource) obj;

            case 2:
                return (Unit) obj;

            case 3:
                return (List) obj;

            case 4:
                return (SingleSource) obj;

            case 5:
                return (SingleSource) obj;

            case 6:
                return (Unit) obj;

            case 7:
                return (SingleSource) obj;

            case 8:
                return (SingleSource) obj;

            case 9:
                return (List) obj;

            case 10:
                return (SingleSource) obj;

            case 11:
                return (SingleSource) obj;

            case 12:
                return (MaybeSource) obj;

            case 13:
                return (List) obj;

            case 14:
                return (List) obj;

            default:
                return (SingleSource) obj;
        }
    }
}
