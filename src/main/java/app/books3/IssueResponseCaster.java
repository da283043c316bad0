/*
 * Gets a value from TextUtils2.invokeWith for the stored Function1 and the input, then casts it to
 * the Rx source, issues response, Pair or Unit type that caseIndex names; a mismatch throws
 * ClassCastException out of apply.
 */
package app.books3;

import com.evsanor.pressreader.android.core.GetIssuesResponse;

import functional.ValueMapper;
import kotlin.jvm.functions.Function1;
import app.text.TextUtils2;
import kotlin.Pair;
import kotlin.Unit;
import io.reactivex.MaybeSource;
import io.reactivex.SingleSource;
public final class IssueResponseCaster implements ValueMapper {
    /**
     * Fixed at construction; negative values also reach the default branch.
     */
    public final int caseIndex;
    public final Function1 mapper;

    public IssueResponseCaster(int caseIndex, Function1 mapper) {
        this.caseIndex = caseIndex;
        this.mapper = mapper;
    }

    @Override
    public final Object apply(Object input) {
        int caseIndex = this.caseIndex;
        // The function is invoked before the index is examined, so its effects occur even when the
        // cast below fails.
        Object obj = TextUtils2.invokeWith(this.mapper, "$tmp0", input, "p0", input);
        // Indices above 10 fall to the default and act like the SingleSource cases; a null result
        // passes any cast.
        switch (caseIndex) {
            case 0:
                return (MaybeSource) obj;

            case 1:
                return (SingleSource) obj;

            case 2:
                // Index 2 is the only one expecting a GetIssuesResponse, and index 7 the only one
                // expecting a Pair.
                return (GetIssuesResponse) obj;

            case 3:
                return (SingleSource) obj;

            case 4:
                return (SingleSource) obj;

            case 5:
                return (Unit) obj;

            case 6:
                return (SingleSource) obj;

            case 7:
                return (Pair) obj;

            case 8:
                return (Unit) obj;

            case 9:
                return (SingleSource) obj;

            case 10:
                return (SingleSource) obj;

            default:
                return (SingleSource) obj;
        }
    }
}
