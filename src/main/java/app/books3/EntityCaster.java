/*
 * Gets a value from TextUtils2.invokeWith for the stored Function1 and the input, then casts it to
 * the type caseIndex names, so the caller receives either a typed result or a ClassCastException.
 */
package app.books3;

import java.util.List;

import app.access.NullableBox;
import app.access.Resource;
import book.BookOpener;
import functional.ValueMapper;
import kotlin.jvm.functions.Function1;
import app.text.TextUtils2;
import app.sync.BookHighlights;
import io.reactivex.SingleSource;
public final class EntityCaster implements ValueMapper {
    public final int caseIndex;
    public final Function1 mapper;

    public EntityCaster(int caseIndex, Function1 mapper) {
        this.caseIndex = caseIndex;
        this.mapper = mapper;
    }

    @Override
    public final Object apply(Object input) {
        int caseIndex = this.caseIndex;
        // This runs before the switch, so the function's work happens for every index and a cast
        // failure comes only after it.
        Object obj = TextUtils2.invokeWith(this.mapper, "$tmp0", input, "p0", input);
        switch (caseIndex) {
            case 0:
                return (Resource) obj;

            case 1:
                return (List) obj;

            case 2:
                return (NullableBox) obj;

            case 3:
                return (SingleSource) obj;

            case 4:
                return (SingleSource) obj;

            case 5:
                return (BookHighlights) obj;

            case 6:
                return (SingleSource) obj;

            case 7:
                return (List) obj;

            case 8:
                return (SingleSource) obj;

            case 9:
                return (BookOpener.LicenseWithMessage) obj;

            // Any index outside 0 to 8, negative ones included, lands here and expects a
            // LicenseWithMessage, as index 9 does.
            default:
                return (BookOpener.LicenseWithMessage) obj;
        }
    }
}
