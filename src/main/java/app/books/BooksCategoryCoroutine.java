package app.books;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import app.catalog.CatalogListItem;
import app.items.PublicationCategorySectionItem;
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType;
import java.util.List;
import u0.e3_2;

/**
 * The empty line table shows that this body has no suspension points.
 */
@fy.e_2(c = "com.lanvinix.pressreader.android.presentation.ui.screens.books.BooksFragmentKt$BooksScreen$2$1$1$1$2$6", f = "BooksFragment.kt", l = {}, m = "invokeSuspend")
public final class BooksCategoryCoroutine extends fy.i_2 implements Function2 {
    public final e3_2<List<CatalogListItem>> categoriesState;
    public final Function1<PublicationCategoryType, Unit> onCategorySelected;
    public final CatalogListItem selectedCategory;

    public BooksCategoryCoroutine(e3_2<? extends List<? extends CatalogListItem>> categoriesState, Function1<? super PublicationCategoryType, Unit> onCategorySelected, CatalogListItem selectedCategory, Continuation<? super BooksCategoryCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.categoriesState = (e3_2<List<CatalogListItem>>) (e3_2) categoriesState;
        this.onCategorySelected = (Function1<PublicationCategoryType, Unit>) onCategorySelected;
        this.selectedCategory = selectedCategory;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation) new BooksCategoryCoroutine(this.categoriesState, this.onCategorySelected, this.selectedCategory, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        // The scope argument is cast but not used, and each invoke runs on a fresh copy made by
        // create.
        return ((BooksCategoryCoroutine) (Object) create((i10.c0_2) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ey.a_2 coroutineState = ey.a_2.COROUTINE_SUSPENDED;
        yx.j_2.b(obj);
        // The selection is only reported when the category list is empty. selectedCategory must
        // then be a PublicationCategorySectionItem, or the cast throws.
        if (this.categoriesState.getValue().isEmpty()) {
            PublicationCategoryType type = ((PublicationCategorySectionItem) this.selectedCategory).type;
            this.onCategorySelected.invoke(type);
        }
        return Unit.INSTANCE;
    }
}
