/*
 * Captures a PublicationDaoImpl and a list so that syncFavorites can be started later by passing
 * only a continuation.
 */
package app.catalog7;

import java.util.ArrayList;
import java.util.List;

// Runs FavoritesStore.FavoritesSync.syncFavorites for the captured DAO and list
public final class ReplaceLambda implements kotlin.jvm.functions.Function1 {
    public final PublicationDaoImpl dao;
    public final List list;

    @Override
    public final Object invoke(Object o) {
        // The single argument must be a Continuation, and any other type throws ClassCastException
        // here.
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) o;
        return FavoritesStore.FavoritesSync.syncFavorites(this.dao, this.list, continuation);
    }

    public ReplaceLambda(PublicationDaoImpl dao, ArrayList list) {
        this.dao = dao;
        this.list = list;
    }
}
