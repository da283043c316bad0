/*
 * One-shot coroutine body that asks for a category's content while the catalog has no rows yet.
 * invoke builds a new instance through create, which copies the three captured values and drops
 * the scope argument, then runs invokeSuspend. invokeSuspend reads the rows once, sends an
 * OnInitCategory action through the click callback only if the list is empty, and returns Unit
 * either way.
 */
package app.catalog2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import java.util.List;
import app.catalog.CatalogListItem;
import app.items.PublicationCategorySectionItem;

/* compiled from: PublicationsCatalogFragment.kt */
@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.lanvinix.pressreader.android.presentation.ui.screens.PublicationsCatalogFragmentKt$PublicationsCatalogScreen$1$1$2$1$7", f = "PublicationsCatalogFragment.kt", l = {}, m = "invokeSuspend")
public final class EmptyCatalogCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    // Must be a PublicationCategorySectionItem whenever the rows are empty, because invokeSuspend
    // casts it and any other item throws ClassCastException; its type is what the init action
    // carries.
    public final CatalogListItem $item;
    public final Function1<CatalogAction, Unit> $onItemClick;
    // Read once per run through getValue, so only the rows at that moment decide whether the
    // action is sent.
    public final androidx.compose.runtime.State<List<CatalogListItem>> $rowsState;

    public EmptyCatalogCoroutine(androidx.compose.runtime.State<? extends List<? extends CatalogListItem>> state, Function1<? super CatalogAction, Unit> function1, CatalogListItem catalogListItem, Continuation<? super EmptyCatalogCoroutine> continuation) {
        super(2, (Continuation) continuation);
        // Unchecked cast that only drops the wildcard bounds; nothing is checked at run time, and
        // reads stay valid because the elements are still CatalogListItem.
        this.$rowsState = (androidx.compose.runtime.State<List<CatalogListItem>>) (androidx.compose.runtime.State) state;
        this.$onItemClick = (Function1<CatalogAction, Unit>) function1;
        this.$item = catalogListItem;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // The scope argument is not stored, since the body needs only the captured values.
        return (Continuation<Unit>) (Continuation) new EmptyCatalogCoroutine(this.$rowsState, this.$onItemClick, this.$item, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((EmptyCatalogCoroutine) (Object) create((kotlinx.coroutines.CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSuspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        // Ask for the category to be loaded while no rows are shown yet.
        if (this.$rowsState.getValue().isEmpty()) {
            Function1<CatalogAction, Unit> function1 = this.$onItemClick;
            CatalogAction.OnInitCategory onInitCategory = new CatalogAction.OnInitCategory(((PublicationCategorySectionItem) this.$item).getType());
            function1.invoke(onInitCategory);
        }
        return Unit.INSTANCE;
    }
}
