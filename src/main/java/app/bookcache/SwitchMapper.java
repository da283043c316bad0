/*
 * One ValueMapper class serving many mapping functions, chosen by the id given at construction.
 * Ids 0 to 12 treat target as a Kotlin Function1: they hand it and the input, with the labels
 * "$tmp0" and "p0", to TextUtils2.invokeWith and cast the result to the type that slot expects.
 * Any other id treats target as a SearchAdapter and stores the input list in its results.
 */
package app.bookcache;

import app.books2.Book;
import app.books2.BookGroup;
import app.search.ui.ResultsHolder;
import app.search.ui.SearchAdapter;
import app.text.TextUtils2;
import functional.ValueMapper;
import kotlin.jvm.functions.Function1;
import java.util.List;
import kotlin.Unit;
import model.IssueAccessStatus;
import io.reactivex.SingleSource;
public final class SwitchMapper implements ValueMapper {
    public final int id;
    public final Object target;

    public SwitchMapper(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final Object apply(Object obj) {
        // Each cast only checks the type. A target that is not a Function1, or a result of the
        // wrong type, throws ClassCastException at apply time, while a null result passes through.
        switch (id) {
            case 0:
                return (Book) TextUtils2.invokeWith((Function1) target, "$tmp0", obj, "p0", obj);
            case 1:
                return (List) TextUtils2.invokeWith((Function1) target, "$tmp0", obj, "p0", obj);
            case 2:
                return (List) TextUtils2.invokeWith((Function1) target, "$tmp0", obj, "p0", obj);
            case 3:
                return (SingleSource) TextUtils2.invokeWith((Function1) target, "$tmp0", obj, "p0", obj);
            case 4:
                return (BookGroup) TextUtils2.invokeWith((Function1) target, "$tmp0", obj, "p0", obj);
            case 5:
                return (List) TextUtils2.invokeWith((Function1) target, "$tmp0", obj, "p0", obj);
            case 6:
                return (SingleSource) TextUtils2.invokeWith((Function1) target, "$tmp0", obj, "p0", obj);
            case 7:
                return (SingleSource) TextUtils2.invokeWith((Function1) target, "$tmp0", obj, "p0", obj);
            case 8:
                return (SingleSource) TextUtils2.invokeWith((Function1) target, "$tmp0", obj, "p0", obj);
            case 9:
                return (SingleSource) TextUtils2.invokeWith((Function1) target, "$tmp0", obj, "p0", obj);
            case 10:
                return (List) TextUtils2.invokeWith((Function1) target, "$tmp0", obj, "p0", obj);
            case 11:
                return (Unit) TextUtils2.invokeWith((Function1) target, "$tmp0", obj, "p0", obj);
            case 12:
                return (IssueAccessStatus) TextUtils2.invokeWith((Function1) target, "$tmp0", obj, "p0", obj);
            default:
                // Fallback for every id outside 0 to 12. The input list replaces the items in the
                // adapter's results state, and that same ResultsHolder object is returned, so
                // callers receive the mutated holder itself.
                SearchAdapter resultsListener = (SearchAdapter) target;
                List list = (List) obj;
                ResultsHolder resultsHolder = resultsListener.results;
                resultsHolder.state.items = list;
                return resultsHolder;
        }
    }
}
