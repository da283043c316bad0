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
        m5.a0_2 database = dao.database;
        // The finally block runs on every path. database.m() is reached only if inserting the
        // whole array returned without throwing.
        database.c();
        try {
            dao.insertAdapter.f(publications);
            database.m();
            return yx.o_2.a;
        } finally {
            database.j();
        }
    }
}
