/*
 * Runs one queued action chosen by an integer kind: it either posts a recovery-success state to an
 * account view model or writes an issue's preview size into the newspapers table. Target and
 * argument are cast to the types each kind needs, so a mismatched pair throws ClassCastException
 * when run.
 */
package app.authorization

import android.content.ContentValues
import app.database.NewspaperDao
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import functional.Action
import logging.Logger

class DeferredDatabaseTask(
    private val kind: Int,
    private val target: Any,
    private val argument: Any
) : Action {

    // kind 0 reports a successful recovery; any other kind stores the issue's preview size
    override fun run() {
        when (kind) {
            0 -> (target as AccountViewModel).setState(
                AccountState.RecoverySuccess(argument as String)
            )
            else -> {
                val dao = target as NewspaperDao
                val item = argument as CatalogIssue
                // The write goes through the shared container's writable database; when that is
                // null, the block is skipped and nothing is stored.
                AppContainer.instance()
                    .networkConfig
                    .writableDatabase?.run {
                        try {
                            beginTransaction()
                            val values = ContentValues().apply {
                                put("preview_width", item.priority)
                                put("preview_height", item.previewPages)
                            }
                            // Only rows whose cid matches the issue's cid change, and zero
                            // matching rows is not treated as an error.
                            update("newspapers", values, "cid=?", arrayOf(item.cid))
                            setTransactionSuccessful()
                        } catch (ex: Exception) {
                            // After a failure setTransactionSuccessful is never reached, so the
                            // endTransaction below rolls the update back.
                            Logger.log(ex)
                        } finally {
                            endTransaction()
                        }
                    }
            }
        }
    }
}
