package app.providers;

import l10.p_2;

/**
 * lookup takes a URL, while lookupPair takes start and end markers; both return p_2.
 */
public interface LookupApi {
    p_2 lookup(String url);

    p_2 lookupPair(String startMarker, String endMarker);
}
