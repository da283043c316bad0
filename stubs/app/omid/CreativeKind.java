// Stand-in for the IAB Open Measurement SDK type of this name (the SDK is not served by a public registry).
package app.omid;

/** Who defines the creative type of a measured ad. */
public enum CreativeKind {
    DEFINED_BY_JAVASCRIPT, HTML_DISPLAY, NATIVE_DISPLAY, VIDEO, AUDIO
}
