/*
 * A Dagger factory whose id picks the product. An id of 0 wraps an IssueDao from a provider in a
 * new LocalIssueRepository, and any other id returns the application context held by a
 * ContextHolder.
 */
package app.providers;

import android.content.Context;

import app.di4.ContextHolder;

import app.catalog7.IssueDao;

public final class SwitchingProvider implements dagger.internal.Factory {
    public final int id;
    /**
     * Holds an javax.inject.Provider when id is 0 and a ContextHolder otherwise; a mismatch throws
     * ClassCastException on get(), not in the constructor.
     */
    public final Object switchingProvider;

    public SwitchingProvider(int id, Object switchingProvider) {
        this.id = id;
        this.switchingProvider = switchingProvider;
    }

    @Override
    public final Object get() {
        switch (this.id) {
            case 0:
                IssueDao issueDao = (IssueDao) ((javax.inject.Provider) this.switchingProvider).get();
                // Builds a new repository on each get(), and asks the DAO provider again each
                // time.
                return new LocalIssueRepository(issueDao);
            default:
                Context applicationContext = ((ContextHolder) this.switchingProvider).getContext();
                // Throws NullPointerException if the holder has no context, so get() never returns
                // null in this branch.
                dagger.internal.Preconditions.checkNotNullFromProvides(applicationContext);
                return applicationContext;
        }
    }
}
