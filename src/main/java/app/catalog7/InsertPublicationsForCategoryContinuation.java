/*
 * Keeps a suspended call's state and, when resumed, re-enters EntityStore.EntitySync.syncEntities
 * with itself as the continuation.
 */
package app.catalog7;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.lanvinix.pressreader.android.data.database.dao.PublicationDao$DefaultImpls", f = "PublicationDao.kt", l = {49,
        51}, m = "insertPublicationsForCategory")
public final class InsertPublicationsForCategoryContinuation extends ContinuationImpl {
    public Object categoryState;
    public EntityStore dao;
    public List categories;
    public int label;
    public Object result;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks this object as resumed, so the callee restores its state from
        // here instead of wrapping a new continuation; the low bits of label keep the resume
        // point.
        this.label |= Integer.MIN_VALUE;
        return EntityStore.EntitySync.syncEntities(null, null, null, this);
    }

    public InsertPublicationsForCategoryContinuation() {
        super(null);
        // Always fails.
        throw null;
    }

    public InsertPublicationsForCategoryContinuation(Continuation continuation) {
        super(continuation);
    }
}
