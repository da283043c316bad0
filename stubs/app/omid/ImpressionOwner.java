// Stand-in for the IAB Open Measurement SDK type of this name (the SDK is not served by a public registry).
package app.omid;

/** Which layer reports impressions and events of a measured ad. */
public enum ImpressionOwner {
    NATIVE, JAVASCRIPT, NONE
}
