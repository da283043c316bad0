/*
 * Maps only the PressReader tracker type to a new ShareLinkResolver in a read-only map. The
 * constructor argument is never read, and an Appsflyer lookup returns null.
 */
package app.di4;

import java.util.Map;

import app.di.PresenterFactory;

import app.di.ShareLinkResolver;

import kotlin.collections.MapsKt;

import kotlin.Pair;

public final class AnalyticsTrackers {
    public final Map<TrackerType, PresenterFactory> trackers;

    public AnalyticsTrackers(Object ignored) {
        Map map = MapsKt.mapOf(new Pair<>(TrackerType.PressReader, new ShareLinkResolver()));
        this.trackers = map;
    }
}
