package dao

/**
 * Insert shared by the catalog database's DAOs; the generated implementations run it through
 * Room's entity insertion adapters.
 */
interface BaseDao<T> {
    suspend fun insert(vararg items: T)
}
