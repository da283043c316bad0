// Stand-in for the IAB Open Measurement SDK type of this name (the SDK is not served by a public registry).
package app.omid;

/** What counts as an impression of a measured ad. */
public enum ImpressionKind {
    DEFINED_BY_JAVASCRIPT, UNSPECIFIED, LOADED, BEGIN_TO_RENDER, ONE_PIXEL, VIEWABLE, AUDIBLE, OTHER
}
