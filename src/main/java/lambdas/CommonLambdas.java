/*
 * Holds static functions for Rx operators: a predicate on subscription-change events, and a
 * Function4 that folds four loading Resources into one Resource holding a Quadruple.
 */
package lambdas;

import java.util.List;

import app.access.Resource;
import busevents.SubscriptionChangedEvent;
import channels.Channel;
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle;
import common.SubscriptionState;
import io.reactivex.functions.Function4;
import io.reactivex.functions.Predicate;
import social.UserProfile;
import tuples.Quadruple;

/** Functions the article view hands to Rx operators. */
public final class CommonLambdas {
    private CommonLambdas() {
    }

    /**
     * The same predicate object as EventFilters.SUBSCRIPTION_FILTER, also reachable under this
     * class.
     */
    public static final Predicate<SubscriptionChangedEvent> SUBSCRIPTION_FILTER = filters.EventFilters.SUBSCRIPTION_FILTER;

    /**
     * Combines profile, channels, bundles and subscription state: Success once all four are
     * loaded, an Error if any failed, else Loading.
     */
    public static final Function4<Resource<UserProfile>, Resource<List<Channel>>, Resource<List<Bundle>>, Resource<SubscriptionState>,
            Resource<Quadruple<UserProfile, List<Channel>, List<Bundle>, SubscriptionState>>> COMBINE_STATES =
            (profile, channels, bundles, state) -> {
                if (profile instanceof Resource.Success && channels instanceof Resource.Success
                        && bundles instanceof Resource.Success && state instanceof Resource.Success) {
                    // Each input's data goes into the Quadruple in argument order: profile,
                    // channels, bundles, state.
                    return new Resource.Success<>(new Quadruple<>(profile.getData(), channels.getData(), bundles.getData(), state.getData()), false);
                }
                // Error is tested before Loading, so one failure wins over inputs still loading:
                // profile Success, channels Loading and bundles Error give Error.
                if (profile instanceof Resource.Error || channels instanceof Resource.Error
                        || bundles instanceof Resource.Error || state instanceof Resource.Error) {
                    // The message is fixed, and no detail of the failed input is carried over.
                    return new Resource.Error<>("Loading failed", true, null, false);
                }
                // Reached when nothing failed but not all four succeeded, such as three Success
                // and one Loading.
                return new Resource.Loading<>(null, false);
            };
}
