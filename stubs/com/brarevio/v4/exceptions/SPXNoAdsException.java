// Stand-in for the video-ad SDK exception of this name (com.brarevio, not served by a public registry).
package com.brarevio.v4.exceptions;

/** The ad server returned no ad for the request. */
public class SPXNoAdsException extends SPXException {

    public SPXNoAdsException() {
        super("No ads were returned.", null);
    }
}
