/*
 * Declares the featured publications source: getters give the current list, filtered lists, flows
 * and load state, refresh reloads, and getHotSpotFeaturedPublications takes a Kotlin continuation
 * and returns either its result or the suspension marker.
 */
package featured2;

import java.util.List;

import app.access.Resource;
import app.content.ContentState;
import app.publications.hub.SectionRefresher;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

public interface FeaturedContentRepository2 {
  List<ContentState.Document> getFilteredPublications(NewspaperFilter filter);

  kotlinx.coroutines.flow.Flow getFeaturedFlow();

  kotlinx.coroutines.flow.Flow getFeaturedItem(int index);

  List<ContentState.Document> getFeaturedPublications();

  Resource<List<ContentState>> getPublicationsState();

  ContentState.Document getPublicationAt(int index);

  void refresh();

  Object getHotSpotFeaturedPublications(SectionRefresher section, kotlin.coroutines.Continuation continuation);
}
