/*
 * Wraps a call to EntityStore.EntitySync.syncEntities as a one-argument function: invoking it with
 * a continuation passes on the stored DAO, the publications list and the items list.
 */
package app.catalog7;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class PublicationsInsertFunction implements Function1 {
    public final PublicationDaoImpl2 dao;
    public final List items;
    public final List publications;

    /**
     * The second argument becomes publications and the third becomes items, which is the order
     * syncEntities receives them in.
     */
    public PublicationsInsertFunction(PublicationDaoImpl2 p0, ArrayList publications, List p2) {
        this.dao = p0;
        this.publications = publications;
        this.items = p2;
    }

    @Override
    public final Object invoke(Object obj) {
        Continuation continuation = (Continuation) obj;
        PublicationDaoImpl2 publicationDaoImpl2 = this.dao;
        return EntityStore.EntitySync.syncEntities(publicationDaoImpl2, this.publications, this.items, continuation);
    }
}
