/*
 * Holds the resume state of a suspended syncFavorites call: the last result, a state counter, and
 * fields for the DAO and the list.
 */
package app.catalog7;

import java.util.List;

// Suspension state of FavoritesStore.FavoritesSync.syncFavorites
@kotlin.coroutines.jvm.internal.DebugMetadata(
  c = "com.lanvinix.pressreader.android.data.database.dao.FavoriteDao$DefaultImpls",
  f = "FavoriteDao.kt",
  l = {26, 27},
  m = "replace"
)
public final class ReplaceContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int state;
    public PublicationDaoImpl dao;
    public List list;

    @Override
    public final Object invokeSuspend(Object result) {
       this.result = result;
       // Sets the top bit and keeps the lower ones, so a state of 1 becomes Integer.MIN_VALUE + 1.
       // The call then re-enters syncFavorites with a null DAO, a null list and this object as the
       // continuation.
       this.state |= Integer.MIN_VALUE;
       return FavoritesStore.FavoritesSync.syncFavorites(null, null, this);
    }

    public ReplaceContinuation(kotlin.coroutines.Continuation completion) {
       super(completion);
    }
}
