package app.di4;

import java.util.Map;

import app.di.PresenterFactory;

import app.di.ShareLinkResolver;

import app.maps.MapHelper;

import app.tuples.ValuePair;

public final class AnalyticsTrackers {
    public final Map<TrackerType, PresenterFactory> trackers;

    /**
     * The argument is unused. Only PressReader is mapped, so a lookup for Appsflyer returns null.
     */
    public AnalyticsTrackers(Object ignored) {
        Map map = MapHelper.mapOf(new ValuePair<>(TrackerType.PressReader, new ShareLinkResolver()));
        this.trackers = map;
    }
}
