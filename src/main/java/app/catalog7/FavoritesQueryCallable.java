/*
 * Runs the held all-favourites query and maps every row's cid into a new list of Favorite objects,
 * which is empty when the table has no rows. The cursor is closed after each call, but the query
 * is kept for reuse and released only in finalize.
 */
package app.catalog7;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.publication.Favorite;

public final class FavoritesQueryCallable implements Callable {
    public final PublicationDaoImpl dao;
    public final RoomSQLiteQuery statement;

    @Override
    public Object call() {
        Cursor query = DBUtil.query(this.dao.database, this.statement, false);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "cid");
            // Presizing with getCount avoids regrowth while the loop walks from before the first
            // row to the end.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                arrayList.add(new Favorite(query.isNull(columnIndexOrThrow) ? (String) null : query.getString(columnIndexOrThrow)));
            }
            return arrayList;
        } finally {
            query.close();
        }
    }

    public FavoritesQueryCallable(PublicationDaoImpl publicationDaoImpl, RoomSQLiteQuery roomSQLiteQuery) {
        this.dao = publicationDaoImpl;
        this.statement = roomSQLiteQuery;
    }

    @Override
    public final void finalize() {
        this.statement.release();
    }
}
