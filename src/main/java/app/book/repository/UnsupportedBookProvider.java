/*
 * Implements Catalog as a provider with nothing in it. Calls that answer a Single fail through one
 * shared helper. Calls that answer directly return an empty list, false or an error Resource. The
 * listener and housekeeping calls do nothing. Every failure carries the same MESSAGE text, whether
 * it arrives as a Single error or as the Resource.Error from observeEvents.
 */
package app.book.repository;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import java.util.Collections;
import java.util.List;

import app.access.Resource;
import app.books2.Book;
import app.books2.BookAccessState;
import app.books2.BookGroup;
import app.books2.BookPagedResult;
import app.books2.BookPurchaseProduct;
import app.books2.BookRenewLicense;
import app.books2.BooksByCategoryWithAggregates;
import app.books2.BooksId;
import app.books2.MyLibraryBookSingleItem;
import app.books2.Publication2;
import app.publications.hub.ViewModelRefreshOnResult;
import bookitems.MyLibraryBookItem;
import catalog2.Catalog;
import io.reactivex.Single;
import kotlin.Unit;

/**
 * The books catalog when My Library is switched off (MyLibraryFactory's flag): it supports no book,
 * holds no downloads, and every request fails with an UnsupportedOperationException.
 */
public final class UnsupportedBookProvider implements Catalog {
    private static final String MESSAGE = "Books are not available: My Library is disabled";

    /**
     * Generic, so the same helper fills both typed and raw Single returns. Each call makes a new
     * exception, which is delivered to subscribers rather than thrown here.
     */
    private static <T> Single<T> unsupported() {
        return Single.error(new UnsupportedOperationException(MESSAGE));
    }

    @Override
    public Single<List<Book>> observeRecent(BooksId booksId) {
        return unsupported();
    }

    @Override
    public Single<List<MyLibraryBookSingleItem>> loadCategories() {
        return unsupported();
    }

    /**
     * The listener is not stored, so it is never called back.
     */
    @Override
    public void registerListener(ViewModelRefreshOnResult booksResult) {
    }

    @Override
    public Single<BooksByCategoryWithAggregates> getHeaderItem(int resId) {
        return unsupported();
    }

    @Override
    public Single<BookAccessState> observeIssueState(Book book) {
        return unsupported();
    }

    @Override
    public Single openHub(int serviceId, String name, String category) {
        return unsupported();
    }

    /**
     * Nothing is cached, so neither refresh nor clear has any work to do.
     */
    @Override
    public void refresh() {
    }

    @Override
    public Single observeHubItems(BookPurchaseProduct product) {
        return unsupported();
    }

    @Override
    public void clear() {
    }

    @Override
    public Single<Book> findPublication(String publicationsUrl) {
        return unsupported();
    }

    @Override
    public Single<BookGroup> loadBooks(BookGroup filter) {
        return unsupported();
    }

    @Override
    public Single<Boolean> observeOnline() {
        return unsupported();
    }

    @Override
    public Single searchPublications(String query, int fetchSize, NewspaperFilter newspaperFilter) {
        return unsupported();
    }

    @Override
    public Single<Unit> observeFavorites(MyLibraryBookItem book) {
        return unsupported();
    }

    /**
     * Returns false for any item, null included, because the item is never read.
     */
    @Override
    public boolean supports(MyLibraryBookItem book) {
        return false;
    }

    @Override
    public Resource<BookPagedResult> observeEvents() {
        // observeEvents returns a Resource rather than a Single, so the failure is returned at
        // once as a Resource.Error value built with MESSAGE.
        return new Resource.Error<>(MESSAGE, false, null, false);
    }

    @Override
    public List<Book> getDownloadedIssues() {
        // Collections.emptyList is immutable, so a caller that adds to the returned list gets an
        // UnsupportedOperationException.
        return Collections.emptyList();
    }

    @Override
    public Single<Publication2> openIssue(Book book, boolean isDownloaded) {
        return unsupported();
    }

    @Override
    public Single<BookRenewLicense> getIssueDetails(Book issue) {
        return unsupported();
    }
}
