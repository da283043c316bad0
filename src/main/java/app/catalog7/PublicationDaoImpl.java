/*
 * Room-backed favourites store over the publications_favorite table, whose rows hold a cid column.
 * Reads return flows built by CommonUtils.Companion.createFlow from FavoriteByCidCallable or
 * FavoritesQueryCallable, each given that table name. Writes hand an insert or delete callable to
 * CommonUtils.performInTransaction, or run ReplaceLambda inside Room's withTransaction. The
 * adapter and the two shared statements are created once here and reached by those callables
 * through the public fields, so they live as long as the DAO.
 */
package app.catalog7;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.publication.Favorite;
import app.remote.CommonUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public final class PublicationDaoImpl implements FavoritesStore {
    public final RoomDatabase database;
    public final FavoriteInsertAdapter favoriteInsertAdapter;
    /**
     * DeleteFavoriteCallable and DeleteAllFavoritesCallable read the statement fields directly,
     * acquiring and releasing a statement on each call.
     */
    public final FavoriteDeleteStatement favoriteDeleteStatement;
    public final FavoriteDeleteAllStatement deleteAllFavoritesStatement;

    public PublicationDaoImpl(RoomDatabase database) {
        this.database = database;
        this.favoriteInsertAdapter = new FavoriteInsertAdapter(database);
        this.favoriteDeleteStatement = new FavoriteDeleteStatement(database);
        this.deleteAllFavoritesStatement = new FavoriteDeleteAllStatement(database);
    }

    @Override
    public Flow<Favorite> observeFavorites(String contentID) {
        // The query is bound once here and handed to the callable, which reuses it on each run and
        // releases it only in its finalize; a null contentID binds NULL and matches no row.
        RoomSQLiteQuery stmt = RoomSQLiteQuery.acquire("SELECT * FROM publications_favorite WHERE cid = ?", 1);
        if (contentID == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, contentID);
        }
        return (Flow) CommonUtils.Companion.createFlow(database, false, new String[]{"publications_favorite"}, new FavoriteByCidCallable(this, stmt));
    }

    @Override
    public Object insert(Favorite[] items, Continuation<? super Unit> continuation) {
        return CommonUtils.performInTransaction(database, new InsertFavoritesCallable(this, (Favorite[]) items), (Continuation) continuation);
    }

    @Override
    public Flow<List<Favorite>> getFavorites() {
        // The query has no arguments, so it is acquired with zero bind slots.
        return (Flow) CommonUtils.Companion.createFlow(database, false, new String[]{"publications_favorite"}, new FavoritesQueryCallable(this, RoomSQLiteQuery.acquire("SELECT * FROM publications_favorite", 0)));
    }

    @Override
    public Object saveFavorites(ArrayList favorites, Continuation continuation) {
        // withTransaction runs ReplaceLambda inside one suspending transaction, so whatever it
        // does with the list commits or rolls back as a whole.
        return RoomDatabaseKt.withTransaction(database, new ReplaceLambda(this, favorites), continuation);
    }

    @Override
    public Object fetchFavorite(String cid, Continuation continuation) {
        // Runs DeleteFavoriteCallable, so this call removes the favourite with the given cid
        // rather than reading it.
        return CommonUtils.performInTransaction(database, new DeleteFavoriteCallable(this, cid), continuation);
    }

    public Object deleteAllFavorites(Continuation continuation) {
        return CommonUtils.performInTransaction(database, new DeleteAllFavoritesCallable(this), continuation);
    }

    public static final class FavoriteInsertAdapter extends EntityInsertionAdapter {
        public FavoriteInsertAdapter(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            // INSERT OR REPLACE turns a conflicting insert into a replacement instead of an error.
            return "INSERT OR REPLACE INTO `publications_favorite` (`cid`) VALUES (?)";
        }

        @Override
        public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
            // Room passes each array element here, and the cast requires every element to be a
            // Favorite.
            String cid = ((Favorite) obj).cid;
            if (cid == null) {
                supportSQLiteStatement.bindNull(1);
            } else {
                supportSQLiteStatement.bindString(1, cid);
            }
        }
    }

    public static final class FavoriteDeleteStatement extends SharedSQLiteStatement {
        public FavoriteDeleteStatement(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            return "DELETE FROM publications_favorite WHERE cid = ?";
        }
    }

    public static final class FavoriteDeleteAllStatement extends SharedSQLiteStatement {
        public FavoriteDeleteAllStatement(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            return "DELETE FROM publications_favorite";
        }
    }
}
