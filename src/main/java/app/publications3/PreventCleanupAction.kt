/*
 * Sets prevent_cleanup for every currently selected library item. It first flags each item object
 * in memory, then updates that item's my_library_items row by ROWID, all inside one database
 * transaction.
 */
package app.publications3

import android.content.ContentValues
import functional.Action
import app.di4.AppContainer

class PreventCleanupAction(
    private val owner: MyLibraryViewModel,
    private val preventCleanup: Boolean,
) : Action {
    override fun run() {

        // The flags are set on the shared item objects in owner.items before the snapshot is
        // taken, so the in-memory selection matches what is written.
        val items = owner.items.apply {
            forEach { item ->
                item.isSponsoredFlag = preventCleanup
            }
        }.toList()

        // An empty selection writes nothing.
        if (items.isNotEmpty()) {
            val db = AppContainer.instance.databaseHelper.getDatabase()
            db.beginTransaction()

            // One ContentValues is reused, and each put overwrites prevent_cleanup, so each update
            // carries only the current item's value.
            val values = ContentValues()
            try {
                items.forEach { item ->
                    values.put("prevent_cleanup", if (item.isSponsoredFlag) 1 else 0)
                    AppContainer.instance.databaseHelper
                        .getDatabase().update(
                            "my_library_items",
                            values,
                            "ROWID = ${item.rowId}",
                            null
                        )
                }
                db.setTransactionSuccessful()

            } finally {
                // If any update throws, setTransactionSuccessful is skipped and endTransaction
                // rolls back the whole batch.
                db.endTransaction()
            }
        }

    }
}
