package app.accountsync

/**
 * Runs one registered migration for the stored token into the service the data moves to; the
 * result is the migration's completable.
 */
class ApplyMigration(private val fromToken: String, private val context: MigrationContext) : (Any?) -> Any? {
    override fun invoke(migration: Any?): Any? = (migration as ServiceSessionFactory).openSession(context.to, fromToken)
}
