/*
 * Saves a successfully fetched issue-profile list into the owning repository's issueStore under
 * the "cid/date" key captured at construction, so later getIssueProfiles calls skip the network.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import java.util.List;

public final class ProfileListConsumer implements io.reactivex.functions.Consumer {
    public final AnalyticProfileRepository owner;
    public final String key;

    public ProfileListConsumer(AnalyticProfileRepository analyticProfileRepository, String key) {
        this.owner = analyticProfileRepository;
        this.key = key;
    }

    @Override
    public final void accept(Object item) {
        List list = (List) item;
        this.owner.issueStore.put(this.key, list);
    }
}
