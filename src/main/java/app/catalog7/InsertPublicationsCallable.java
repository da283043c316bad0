package app.catalog7;

import java.util.concurrent.Callable;

import app.publication.Publication2;

public final class InsertPublicationsCallable implements Callable {
    public final PublicationDaoImpl2 dao;
    public final Publication2[] publications;

    public InsertPublicationsCallable(PublicationDaoImpl2 dao, Publication2[] publications) {
        this.dao = dao;
        this.publications = publications;
    }

    @Override
    public final Object call() {
        PublicationDaoImpl2 dao = this.dao;
        androidx.room.RoomDatabase database = dao.database;
        // The finally block runs on every path. database.setTransactionSuccessful() is reached only if inserting the
        // whole array returned without throwing.
        database.beginTransaction();
        try {
            dao.insertAdapter.insert(publications);
            database.setTransactionSuccessful();
            return kotlin.Unit.INSTANCE;
        } finally {
            database.endTransaction();
        }
    }
}
