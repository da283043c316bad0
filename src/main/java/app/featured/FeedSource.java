package app.featured;

import java.util.ArrayList;
import java.util.List;

import app.publication.Publication2;
import flows.ResultFlow;

/**
 * Supplies featured categories as a flow and fetches article pages through a continuation.
 */
public interface FeedSource {
    ResultFlow<List<Publication2>> loadCategories();

    Object fetchArticles(ArrayList items, FeedContinuation continuation);
}
