/*
 * Picks the book-reader implementation by the EnabledFlag. When the flag is on, the result is a
 * BookRepositoryImpl over an AnnotationRepository, an AnnotationApi and the library remote source.
 * When it is off, the result is a NoOpBookReaderApi.
 */
package app.di4

import app.book.repository.BookRepositoryImpl
import app.book.repository.NoOpBookReaderApi
import app.books.download.LibraryService as MyLibraryRemoteDataSource
import app.annotations.AnnotationApi
import app.annotations.AnnotationRepository

class UserBooksFactory(
    val module: EnabledFlag,
    val localProvider: javax.inject.Provider<*>,
    val remoteProvider: javax.inject.Provider<*>,
    val myLibraryRemoteDataSourceProvider: javax.inject.Provider<*>
) : dagger.internal.Factory<Any> {
    override fun get(): Any {
        val annotationRepository = localProvider.get() as AnnotationRepository
        val annotationApi = remoteProvider.get() as AnnotationApi
        val myLibraryRemoteDataSource = myLibraryRemoteDataSourceProvider.get() as MyLibraryRemoteDataSource
        // The three casts run before the flag is read, so a provider yielding the wrong type
        // throws ClassCastException even when the no-op object would be returned.
        return if (module.enabled) {
            BookRepositoryImpl(annotationRepository, annotationApi, myLibraryRemoteDataSource)
        } else {
            NoOpBookReaderApi()
        }
    }
}
