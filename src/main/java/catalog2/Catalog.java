/*
 * Contract for a book catalog. It offers RxJava Single queries for recent books, categories, hub
 * items, search, issue state and details, and for opening issues. It also has synchronous refresh,
 * clear, listener registration and downloaded-issue lookup.
 */
package catalog2;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import bookitems.MyLibraryBookItem;

import java.util.List;

import app.publications.hub.ViewModelRefreshOnResult;

import app.books2.Publication2;
import app.books2.Book;
import app.books2.BookAccessState;
import app.books2.BookGroup;
import app.books2.BookPagedResult;
import app.books2.BookPurchaseProduct;
import app.books2.BookRenewLicense;
import app.books2.BooksByCategoryWithAggregates;
import app.books2.BooksId;
import app.books2.MyLibraryBookSingleItem;

import app.access.Resource;

import io.reactivex.Single;
import kotlin.Unit;
public interface Catalog {

    Single<List<Book>> observeRecent(BooksId booksId);

    Single<List<MyLibraryBookSingleItem>> loadCategories();

    void registerListener(ViewModelRefreshOnResult booksResult);

    Single<BooksByCategoryWithAggregates> getHeaderItem(int resId);

    Single<BookAccessState> observeIssueState(Book book);

    /**
     * openHub, observeHubItems and searchPublications return a raw Single, so callers must cast
     * the emitted value.
     */
    Single openHub(int serviceId, String name, String category);

    void refresh();

    Single observeHubItems(BookPurchaseProduct BookFilterHeaderListItem);

    void clear();

    Single<Book> findPublication(String publicationsUrl);

    Single<BookGroup> loadBooks(final BookGroup filter);

    Single<Boolean> observeOnline();

    Single searchPublications(String query, int fetchSize, NewspaperFilter newspaperFilter);

    Single<Unit> observeFavorites(MyLibraryBookItem book);

    boolean supports(MyLibraryBookItem book);

    Resource<BookPagedResult> observeEvents();

    List<Book> getDownloadedIssues();

    Single<Publication2> openIssue(Book book, boolean isDownloaded);

    Single<BookRenewLicense> getIssueDetails(Book issue);

    /** True when the catalog holds any book items. */
    default boolean hasBooks() {
        // The answer comes only from getDownloadedIssues, so a catalog whose books are not
        // downloaded returns false. A null list counts as empty.
        List<Book> books = getDownloadedIssues();
        return books != null && !books.isEmpty();
    }

}
