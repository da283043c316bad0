/*
 * Data source contract. loadCategories streams publication lists as a Flow, and fetchArticles is a
 * Kotlin suspend function taking the items and a Continuation.
 */
package app.featured;

import java.util.ArrayList;
import java.util.List;

import app.publication.Publication2;
import app.publication.RecommendedPublicationEntity;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public interface FeedSource {
    Flow<List<Publication2>> loadCategories();

    Object fetchArticles(ArrayList<RecommendedPublicationEntity> items, Continuation<? super Unit> continuation);
}
