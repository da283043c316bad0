/*
 * Adds an observeAll method that returns a Flow to the BaseDao contract typed on Category.
 */
package app.catalog7;

import app.publication.Category;
import kotlinx.coroutines.flow.Flow;

public interface PublicationObserver extends dao.BaseDao<Category> {

    Flow observeAll();
}
