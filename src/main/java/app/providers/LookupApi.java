package app.providers;

import kotlinx.coroutines.flow.Flow;
/**
 * lookup takes a URL, while lookupPair takes start and end markers; both return Flow.
 */
public interface LookupApi {
    Flow lookup(String url);

    Flow lookupPair(String startMarker, String endMarker);
}
