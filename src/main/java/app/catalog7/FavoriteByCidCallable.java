/*
 * Runs the held favourite query and maps at most its first row to a Favorite, giving null when no
 * row matches. The same query object is reused on every call, so it is not released after a call
 * but only in finalize.
 */
package app.catalog7;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

import app.publication.Favorite;

public final class FavoriteByCidCallable implements Callable {
    public final PublicationDaoImpl dao;
    public final RoomSQLiteQuery statement;

    @Override
    public Object call() {
        Cursor query = DBUtil.query(this.dao.database, this.statement, false);
        Favorite favorite;
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "cid");
            favorite = null;
            if (query.moveToFirst()) {
                // A NULL cid column still yields a Favorite holding null, not a null result.
                String cid = query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow);
                favorite = new Favorite(cid);
            }
        } finally {
            query.close();
        }
        return favorite;
    }

    public FavoriteByCidCallable(PublicationDaoImpl publicationDaoImpl, RoomSQLiteQuery roomSQLiteQuery) {
        this.dao = publicationDaoImpl;
        this.statement = roomSQLiteQuery;
    }

    @Override
    public final void finalize() {
        this.statement.release();
    }
}
