package app.accountsync

/** Runs one registered migration for the stored token; the result is the migration's completable. */
class ApplyMigration(private val fromToken: String, private val context: MigrationContext) : (Any?) -> Any? {
    override fun invoke(migration: Any?): Any? = (migration as AccountMigration).migrate(fromToken, context)
}
