/*
 * Mapper whose id selects one of three conversions over the target object. Id 0 tests an
 * AccountState for an unexpired target id. Id 1 turns one page of search results into a Single of
 * hub entries for a SearchFeed. Any other id passes a list to a HomeFeedAdapter.
 */
package app.remote;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.access.AccountState;
import app.feed2.HomeFeedAdapter;
import app.homefeed.SearchFeed;
import io.reactivex.Single;
import io.reactivex.internal.operators.single.SingleError;
import functional.ValueMapper;
import hub.items.EndOfListHubItem;
import hub.items.NoResultsHubItem;
import functions.Defaults;

public final class ResultMapper2 implements ValueMapper {

    public final int id;
    public final Object target;

    public ResultMapper2(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final Object apply(Object obj) {
        int i = this.id;
        if (i == 0) {
            return ((AccountState) obj).containsUnexpiredId((String) this.target);
        } else if (i == 1) {
            SearchFeed searchFeed = (SearchFeed) this.target;
            JsonObject asJsonObject = ((JsonElement) obj).getAsJsonObject();
            Single result;
            // A missing "Items" key is treated as an error: the returned Single fails with an
            // IOException.
            if (asJsonObject.has("Items")) {
                JsonElement items = asJsonObject.get("Items");
                // Only a non-empty array counts as a loaded page; an empty array or a value that
                // is not an array ends the feed.
                if (items.isJsonArray() && items.getAsJsonArray().size() > 0) {
                    searchFeed.loadedPages++;
                    result = searchFeed.parseItems(items.getAsJsonArray(), searchFeed.getSearchQuery()).toList();
                } else {
                    // No more items: finish the feed with a single closing entry
                    searchFeed.endReached = true;
                    ArrayList list = new ArrayList();
                    // If loadedPages is still 0, nothing was ever found, so the closing entry is a
                    // NoResultsHubItem; after, for example, two loaded pages it is an
                    // EndOfListHubItem.
                    if (searchFeed.loadedPages == 0) {
                        list.add(new NoResultsHubItem());
                    } else {
                        list.add(new EndOfListHubItem());
                    }
                    result = Single.just(list);
                }
            } else {
                // SingleError takes a supplier; this one hands the same exception to each
                // subscriber.
                IOException exception = new IOException("Something went wrong");
                Defaults.ConstantSupplier supplier = new Defaults.ConstantSupplier<>(exception);
                result = new SingleError<>(supplier);
            }
            return result;
        } else {
            // "" and null are passed as the first and third arguments of updateItems.
            return ((HomeFeedAdapter) this.target).updateItems("", (List) obj, null);
        }
    }
}
