/*
 * Stores the held issue records through IssueDaoImpl's replacing insert adapter in a single
 * transaction and returns Unit; an exception from any item rolls back the whole batch.
 */
package app.catalog7;

import androidx.room.RoomDatabase;

import java.util.concurrent.Callable;

import app.issue.dto.IssueInfoLocalDto;
import kotlin.Unit;

public final class InsertIssuesCallable implements Callable {
    public final IssueDaoImpl dao;
    public final IssueInfoLocalDto[] issues;

    @Override
    public Object call() {
        IssueDaoImpl dao = this.dao;
        RoomDatabase database = dao.database;
        database.beginTransaction();
        try {
            // Rows that conflict on a unique constraint are replaced rather than rejected, per the
            // adapter's INSERT OR REPLACE.
            dao.issueInsertAdapter.insert(this.issues);
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            database.endTransaction();
        }
    }

    public InsertIssuesCallable(IssueDaoImpl dao, IssueInfoLocalDto[] issues) {
        this.dao = dao;
        this.issues = issues;
    }
}
