package hotspotdata;

/**
 * The hotspot MAC filter: a Bloom filter of bitCount bits, probed hashCount times per address.
 */
public final class HotspotStore {
    public int hashCount;
    public long bitCount;
    public byte[] bits;
}
