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

/**
 * Reader calls for books covering bookmarks, highlights, reading location and locators. Every
 * result is wrapped in yw.s_2.
 */
public interface BookReaderApi {

    yw.s_2<BookBookmarks> fetchIssues(final Book book);

    yw.s_2<BookHighlights> fetchArticles(final Book book, final BookSingleHighlight bookHighlight);

    yw.s_2<BookHighlights> fetchPages(final Book book, final BookSingleHighlight bookHighlight);

    yw.s_2<BookHighlights> fetchStatus(final Book book);

    yw.s_2<BookBookmarks> fetchSection(final Book book, final BookSingleBookmark bookSingleBookmark);

    yw.s_2<BookReadingLocation> fetchCover(final Book book);

    yw.s_2<yx.o_2> fetchLocator(final Book book, final Locator locator);

    /**
     * This is the only call here that does not take a Book.
     */
    yw.s_2<yx.o_2> fetchLocators(final Integer value, final boolean flag);

    yw.s_2<Boolean> checkBookmarks(final Book book, final List<Locator> locators);

    /**
     * The result type AddOrRemoveBookmarkResult is the only one of its kind in this interface.
     */
    yw.s_2<AddOrRemoveBookmarkResult> searchLocators(final Book book, final List<Locator> locators, final Locator locator, final String text);
}
