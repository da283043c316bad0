/*
 * MurmurHash3 x86_32 over the first length bytes: 4-byte little-endian blocks, then a 1 to 3 byte
 * tail, then the length mix and final avalanche.
 */
package hashing;

/**
 * MurmurHash3 (x86, 32-bit) of a byte range, the hash the hotspot Bloom filter is built with.
 */
public final class Hash {

    private Hash() {
    }

    public static int hash32(byte[] data, int length, int seed) {
        final int c1 = 0xcc9e2d51;
        final int c2 = 0x1b873593;
        int h1 = seed;
        // Clearing the low two bits gives the block part: length 11 rounds to 8, leaving a 3-byte
        // tail.
        int roundedEnd = length & 0xfffffffc;
        for (int i = 0; i < roundedEnd; i += 4) {
            // The top byte needs no mask, because shifting it by 24 drops its sign-extended bits.
            int k1 = (data[i] & 0xff) | ((data[i + 1] & 0xff) << 8) | ((data[i + 2] & 0xff) << 16) | (data[i + 3] << 24);
            k1 *= c1;
            k1 = Integer.rotateLeft(k1, 15);
            k1 *= c2;
            h1 ^= k1;
            h1 = Integer.rotateLeft(h1, 13);
            h1 = h1 * 5 + 0xe6546b64;
        }
        int k1 = 0;
        // The fall-through cases gather the tail bytes, low byte first.
        switch (length & 3) {
            case 3:
                k1 = (data[roundedEnd + 2] & 0xff) << 16;
                // fall through
            case 2:
                k1 |= (data[roundedEnd + 1] & 0xff) << 8;
                // fall through
            case 1:
                k1 |= data[roundedEnd] & 0xff;
                k1 *= c1;
                k1 = Integer.rotateLeft(k1, 15);
                k1 *= c2;
                h1 ^= k1;
                break;
            default:
                break;
        }
        h1 ^= length;
        h1 ^= h1 >>> 16;
        h1 *= 0x85ebca6b;
        h1 ^= h1 >>> 13;
        h1 *= 0xc2b2ae35;
        h1 ^= h1 >>> 16;
        return h1;
    }
}
