package com.evsanor.pressreader.android.core.analytics.customprofiles;

/**
 * A custom profile's tracker: sends one event, already filled in from the profile's template.
 */
public interface PaymentEvent {
    void track(String event);
}
