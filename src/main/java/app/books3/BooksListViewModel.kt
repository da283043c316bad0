package app.books3

import androidx.lifecycle.ViewModel
import app.access.Resource
import app.adapters.consumers.SuccessConsumer
import app.adapters.errors.ErrorConsumer
import app.adapters.fallback.NewReleasesResumeFunction
import app.adapters.lists.JustAddedResumeFunction
import app.adapters.releases.NewReleasesMapFunction
import app.books2.BookGroup
import app.books2.BooksAggregates
import app.catalog.filterpopup.BaseFilterArgs
import app.garmelor.DalraVanUseCase
import app.publications.hub.HubFilterSource
import catalog2.Catalog
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createNewspaperFilter

/**
 * Loads the books catalog home: featured, new releases, just added and per-category rows, all
 * combined into one result.
 */
class BooksListViewModel(
    val booksRepository: Catalog,
    val dalraVanUseCase: DalraVanUseCase
) : ViewModel(), HubFilterSource {
    val resultLiveData: androidx.lifecycle.a0_2<Any> = androidx.lifecycle.a0_2()
    val stateLiveData: androidx.lifecycle.a0_2<BaseFilterArgs> = androidx.lifecycle.a0_2()
    val categoriesResult: androidx.lifecycle.a0_2<Resource.Error<BookGroup>> = androidx.lifecycle.a0_2()
    val booksResult: androidx.lifecycle.a0_2<Resource<BooksListItemsWithAggregates>> = androidx.lifecycle.a0_2()
    val categoryBooks: androidx.lifecycle.a0_2<BookGroup> = androidx.lifecycle.a0_2()
    val disposables: ax.a_2 = ax.a_2()

    /**
     * filterLiveData returns the same object as resultLiveData, so both names refer to one stream.
     */
    override val filterLiveData: androidx.lifecycle.a0_2<Any>
        get() = resultLiveData

    override fun observeState(): androidx.lifecycle.a0_2<BaseFilterArgs> = stateLiveData

    init {
        this.booksResult.k(Resource.Loading())

        val featuredFilter = createNewspaperFilter(
            booksFilter = NewspaperFilter.BooksFilter(NewspaperFilter.BooksFilter.Type.FEATURED)
        )
        // Each fixed row requests at most 20 books.
        val featuredBooks = booksRepository.getBooks(null, 20, featuredFilter).l()
        val featured = lx.u_2(
            lx.r_2(featuredBooks, FeaturedMapFunction(0, FeaturedBooksMapper(featuredFilter))),
            FeaturedResumeFunction(1, FeaturedErrorHandler(this))
        )

        val newReleasesFilter = createNewspaperFilter(
            booksFilter = NewspaperFilter.BooksFilter(NewspaperFilter.BooksFilter.Type.NEWS_RELEASES)
        )
        val newReleasesBooks = booksRepository.getBooks(null, 20, newReleasesFilter).l()
        val newReleases = lx.u_2(
            lx.r_2(newReleasesBooks, NewReleasesMapFunction(1, NewReleasesMapper(newReleasesFilter))),
            NewReleasesResumeFunction(1, NewReleasesErrorHandler(this))
        )

        val justAddedFilter = createNewspaperFilter(
            booksFilter = NewspaperFilter.BooksFilter(NewspaperFilter.BooksFilter.Type.JUST_ADDED)
        )
        val justAddedBooks = booksRepository.getBooks(null, 20, justAddedFilter).l()
        val justAdded = lx.u_2(
            lx.r_2(justAddedBooks, JustAddedMapFunction(0, JustAddedMapper(justAddedFilter))),
            JustAddedResumeFunction(1, JustAddedErrorHandler(this))
        )

        // Categories come from one call covering every category row plus aggregates. A failure
        // here also sets categoriesResult through BooksListErrorHandler2.
        val categoriesBooks = booksRepository.getBooksByCategory(20).l()
        val categoriesMapped = lx.r_2(categoriesBooks, CategoriesMapFunction(0, CategoriesWithAggregatesMapper.instance))
        val resumeFunction = CategoriesResumeFunction(1, BooksListErrorHandler2(this))

        // Each of the four sources has its own error handler, so one failing request does not hide
        // the others. CombineBooksListsFunction reports a global error only when all four fail.
        val single = yw.s_2.u(
            featured,
            newReleases,
            justAdded,
            lx.u_2(categoriesMapped, resumeFunction),
            androidx.core.app.b_2(CombineBooksListsFunction)
        )
            .p(ux.a_2.c)
            .j(zw.a_2.a())
        val observer = fx.g_2(
            SuccessConsumer(2, BooksListResultHandler(this)),
            ErrorConsumer(1, BooksListFailureHandler(this))
        )
        single.d(observer)
        // The observer is registered in disposables, which onCleared releases.
        this.disposables.b(observer)
    }

    public override fun onCleared() {
        this.disposables.d()
    }

    data class BooksListItemsWithAggregates(
        val list: List<BookGroup>,
        val aggregates: BooksAggregates?
    )

}
