/*
 * Mutable holder for one HotspotStore reference, null until assigned.
 */
package app.xml2;

import hotspotdata.HotspotStore;

public final class HotspotHolder {
    public HotspotStore hotspotStore;
}
