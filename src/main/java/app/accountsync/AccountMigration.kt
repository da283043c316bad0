package app.accountsync

import io.reactivex.Completable

/** One kind of data (e.g. the downloaded newspapers) moved from a signed-out account to a new one. */
interface AccountMigration {
    fun migrate(fromToken: String, context: MigrationContext): Completable
}
