/*
 * Builds a MyLibraryViewModel from six injected providers, one per constructor argument. The
 * providers are stored at construction and read only in get. Each call to get calls every
 * provider's get once and constructs a new MyLibraryViewModel from the results. The provider
 * types, not the field names, decide which argument each one feeds.
 */
package app.publications3;

import book.BookOpener;

import app.library.MyLibraryCatalog;
import app.library.sync.BookRepositoryHolder;
import app.library.sync.LibraryCatalogSession;
import app.library.sync.RemoteBooksRepositoryHolder;

import catalog2.Catalog;

import dagger.internal.Factory;

import javax.inject.Provider;
public final class ReaderViewModelFactory implements Factory {

    public final Provider<BookOpener> contentRepository;

    public final Provider<Catalog> accountRepository;

    public final Provider<BookRepositoryHolder> cacheRepository;

    public final Provider<RemoteBooksRepositoryHolder> settingsRepository;

    public final Provider<LibraryCatalogSession> networkRepository;

    public final Provider<MyLibraryCatalog> pageRepository;

    /**
     * Providers are kept unresolved, so nothing is fetched until get runs, and the final fields
     * mean the same six providers serve every call.
     */
    public ReaderViewModelFactory(javax.inject.Provider contentRepository,
                                  javax.inject.Provider accountRepository, javax.inject.Provider cacheRepository,
                                  javax.inject.Provider settingsRepository,
                                  javax.inject.Provider networkRepository,
                                  javax.inject.Provider pageRepository) {
        this.contentRepository = contentRepository;
        this.accountRepository = accountRepository;
        this.cacheRepository = cacheRepository;
        this.settingsRepository = settingsRepository;
        this.networkRepository = networkRepository;
        this.pageRepository = pageRepository;
    }

    @Override
    public final Object get() {
        // Arguments go in field order: BookOpener, Catalog, BookRepositoryHolder,
        // RemoteBooksRepositoryHolder, LibraryCatalogSession, MyLibraryCatalog.
        return new MyLibraryViewModel(this.contentRepository.get(), this.accountRepository.get(),
                this.cacheRepository.get(), this.settingsRepository.get(),
                this.networkRepository.get(), this.pageRepository.get());
    }
}
