/*
 * Inserts a list of category cross refs in one database transaction when called, and reuses a
 * single statement from the DAO's adapter for every row.
 */
package app.catalog7

import java.util.concurrent.Callable
import app.publication.PublicationCategoryCrossRefDto

class EntityWriteTask(
    private val dao: PublicationDaoImpl2,
    private val entities: ArrayList<PublicationCategoryCrossRefDto>
) : Callable<Any?> {

    override fun call(): Any? {
        val database = dao.database

        database.beginTransaction()

        try {
            val adapter = dao.crossRefInsertAdapter
            val stmt = adapter.acquire()
            try {
                for (ref in entities) {
                    adapter.bind(stmt, ref)
                    stmt.executeInsert()
                }
            } finally {
                // The release is in finally, so the statement goes back to the adapter even when
                // an insert throws.
                adapter.release(stmt)
            }

            // Reached only after every insert succeeds. If an exception escapes, endTransaction
            // runs without this mark and the rows are not committed.
            database.setTransactionSuccessful()
            return Unit
        } finally {
            database.endTransaction()
        }
    }
}
