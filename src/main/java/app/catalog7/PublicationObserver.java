package app.catalog7;

import app.publication.Category;
import l10.k0_2;

/**
 * Its BaseDao operations are typed to Category, not Publication, and observeAll takes no filter.
 */
public interface PublicationObserver extends sg.BaseDao<Category> {

    k0_2 observeAll();
}
