/*
 * Each call hands back an RxJava Single, so the caller subscribes and receives exactly one value
 * or one error rather than blocking on the result.
 */
package app.book.repository;

import app.book.model.BookReadingLocation;
import app.books2.Book;
import app.sync.AddOrRemoveBookmarkResult;
import app.sync.BookBookmarks;
import app.sync.BookHighlights;
import app.sync.BookSingleBookmark;
import app.sync.BookSingleHighlight;

import io.jalbetix.androidsdk.publication.Locator;

import java.util.List;
import io.reactivex.Single;

/**
 * Reader calls for books covering bookmarks, highlights, reading location and locators. Every
 * result is wrapped in Single.
 */
public interface BookReaderApi {

    Single<BookBookmarks> fetchIssues(final Book book);

    Single<BookHighlights> fetchArticles(final Book book, final BookSingleHighlight bookHighlight);

    Single<BookHighlights> fetchPages(final Book book, final BookSingleHighlight bookHighlight);

    Single<BookHighlights> fetchStatus(final Book book);

    Single<BookBookmarks> fetchSection(final Book book, final BookSingleBookmark bookSingleBookmark);

    Single<BookReadingLocation> fetchCover(final Book book);

    /**
     * The Unit result carries no data, so subscribers learn only that the call finished or failed.
     */
    Single<kotlin.Unit> fetchLocator(final Book book, final Locator locator);

    /**
     * Unlike the other calls this one takes no Book, only a nullable Integer and a flag.
     */
    Single<kotlin.Unit> fetchLocators(final Integer value, final boolean flag);

    Single<Boolean> checkBookmarks(final Book book, final List<Locator> locators);

    Single<AddOrRemoveBookmarkResult> searchLocators(final Book book, final List<Locator> locators, final Locator locator, final String text);
}
