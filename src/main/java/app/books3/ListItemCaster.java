/*
 * Gets a value from TextUtils2.invokeWith for the stored Function1 and the input, and casts it to
 * the type caseIndex picks, from a paged book result to Rx sources to a license; a wrong type
 * throws ClassCastException.
 */
package app.books3;

import java.util.List;

import book.BookOpener;
import functional.ValueMapper;
import kotlin.jvm.functions.Function1;
import app.text.TextUtils2;
import kotlin.Unit;
import app.books2.BookPagedResult;
import io.reactivex.MaybeSource;
import io.reactivex.SingleSource;
public final class ListItemCaster implements ValueMapper {
    public final int caseIndex;
    public final Function1 mapper;

    public ListItemCaster(int caseIndex, Function1 mapper) {
        this.caseIndex = caseIndex;
        this.mapper = mapper;
    }

    @Override
    public final Object apply(Object input) {
        int caseIndex = this.caseIndex;
        // Invoked first for every index, so the function runs even when the cast below fails.
        Object obj = TextUtils2.invokeWith(this.mapper, "$tmp0", input, "p0", input);
        switch (caseIndex) {
            case 0:
                return (BookPagedResult) obj;

            case 1:
                return (SingleSource) obj;

            case 2:
                return (MaybeSource) obj;

            case 3:
                return (Unit) obj;

            case 4:
                return (SingleSource) obj;

            case 5:
                return (SingleSource) obj;

            case 6:
                return (SingleSource) obj;

            case 7:
                return (BookOpener.LicenseWithMessage) obj;

            case 8:
                return (SingleSource) obj;

            case 9:
                return (SingleSource) obj;

            // Every index outside 0 to 9, negative ones included, lands here and expects a List.
            default:
                return (List) obj;
        }
    }
}
