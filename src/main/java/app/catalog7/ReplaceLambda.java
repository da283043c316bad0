package app.catalog7;

import java.util.ArrayList;
import java.util.List;

// Runs FavoriteDao.DefaultImpls.replace for the captured DAO and list
public final class ReplaceLambda implements my.l_2 {
    public final PublicationDaoImpl dao;
    public final List list;

    @Override
    public final Object invoke(Object o) {
        dy.d_2 continuation = (dy.d_2) o;
        // Each invoke passes the same dao and list; only the continuation changes.
        return FavoriteDao.DefaultImpls.replace(this.dao, this.list, continuation);
    }

    public ReplaceLambda(PublicationDaoImpl dao, ArrayList list) {
        this.dao = dao;
        this.list = list;
    }
}
