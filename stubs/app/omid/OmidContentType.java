// Stand-in for the IAB Open Measurement SDK type of this name (the SDK is not served by a public registry).
package app.omid;

/** The kind of content a measured ad session covers. */
public enum OmidContentType {
    HTML, NATIVE, JAVASCRIPT
}
