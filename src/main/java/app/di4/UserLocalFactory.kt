/*
 * Builds an AnnotationRepository from a Gson and a BooksDao. The BooksDao comes from a
 * BookDbFactory, which yields one only when its type is 0; otherwise the cast throws
 * ClassCastException.
 */
package app.di4

import com.google.gson.Gson
import app.annotations.AnnotationRepository
import app.database.BooksDao

class UserLocalFactory(
    val module: EnabledFlag,
    val gsonProvider: javax.inject.Provider<*>,
    val dbProvider: BookDbFactory
) : dagger.internal.Factory<AnnotationRepository> {
    override fun get(): AnnotationRepository {
        val gson = gsonProvider.get() as Gson
        val db = dbProvider.get() as BooksDao
        return AnnotationRepository(gson, db)
    }
}
