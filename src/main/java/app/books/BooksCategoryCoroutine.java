/*
 * Runs a one-shot check when launched as a coroutine: if the observed category list is empty, it
 * passes the selected item's category type to the callback, and otherwise it does nothing. create
 * makes a fresh instance holding the same captured state, invoke goes through create and then
 * invokeSuspend, and the body finishes without ever suspending.
 */
package app.books;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import app.catalog.CatalogListItem;
import app.items.PublicationCategorySectionItem;
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType;
import java.util.List;
import androidx.compose.runtime.State;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.lanvinix.pressreader.android.presentation.ui.screens.books.BooksFragmentKt$BooksScreen$2$1$1$1$2$6", f = "BooksFragment.kt", l = {}, m = "invokeSuspend")
public final class BooksCategoryCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final State<List<CatalogListItem>> categoriesState;
    public final Function1<PublicationCategoryType, Unit> onCategorySelected;
    public final CatalogListItem selectedCategory;

    public BooksCategoryCoroutine(State<? extends List<? extends CatalogListItem>> categoriesState, Function1<? super PublicationCategoryType, Unit> onCategorySelected, CatalogListItem selectedCategory, Continuation<? super BooksCategoryCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.categoriesState = (State<List<CatalogListItem>>) (State) categoriesState;
        this.onCategorySelected = (Function1<PublicationCategoryType, Unit>) onCategorySelected;
        this.selectedCategory = selectedCategory;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Each launch gets its own instance, but all three captured references are shared with the
        // instance that created it.
        return (Continuation) new BooksCategoryCoroutine(this.categoriesState, this.onCategorySelected, this.selectedCategory, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        // The first argument is cast to CoroutineScope, so the caller must pass a scope there or
        // the cast throws.
        return ((BooksCategoryCoroutine) (Object) create((kotlinx.coroutines.CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineState = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the result handed in on resumption is a failure, its exception is rethrown here
        // before any state is read.
        kotlin.ResultKt.throwOnFailure(obj);
        // The list is read when the body runs, not when the lambda is built, so a list filled in
        // before launch skips the callback.
        if (this.categoriesState.getValue().isEmpty()) {
            // selectedCategory must be a PublicationCategorySectionItem, or this cast throws
            // ClassCastException.
            PublicationCategoryType type = ((PublicationCategorySectionItem) this.selectedCategory).getType();
            this.onCategorySelected.invoke(type);
        }
        return Unit.INSTANCE;
    }
}
