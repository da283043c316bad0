/*
 * Generates an RC4 key stream and XORs it into byte ranges. The constructor runs the key schedule
 * once over a 256-byte permutation; transform then advances indexI and indexJ, so successive calls
 * continue one stream and must be made in data order.
 */
package app.crypto;

/**
 * An RC4 implementation.
 */
public final class Rc4Cipher {

    public final byte[] state;

    public int indexI, indexJ;

    public Rc4Cipher(final byte[] key) {
        this.state = new byte[256];
        for (int i = 0; i < 256; ++i)
            this.state[i] = (byte) i;

        for (int k = 0, j = 0, i = 0; i < 256; ++i) {
            var s = this.state;
            var ss = s[i];
            // Masking with 0xFF keeps j in 0..255 although key and state bytes are signed,
            // matching the unsigned sum mod 256; an empty key fails here.
            j = j + key[k] + ss & 0xFF;
            var sj = s[j];
            s[j] = (byte) (ss & 0xFF);
            s[i] = (byte) (sj & 0xFF);
            k++;
            if (k >= key.length)
                k = 0;
        }
    }

    public final void transform(int position, int chunkSize, byte[] src, byte[] dest) {
        synchronized(this) {
            var size = position + chunkSize;
            // Source bytes are read from position, but dest is always filled from index 0.
            for (int destPosition = 0, srcPosition = position;
                    srcPosition < size; srcPosition++, destPosition++) {
                var c = src[srcPosition];
                this.indexI = this.indexI + 1 & 0xFF;
                var s = this.state;
                var ii = s[this.indexI];
                this.indexJ = this.indexJ + ii & 0xFF;
                var ij = s[this.indexJ];
                s[this.indexJ] = (byte) (ii & 0xFF);
                s[this.indexI] = (byte) (ij & 0xFF);
                var ti = s[ii + ij & 0xFF];
                dest[destPosition] = (byte) ((c ^ ti) & 0xFF);
            }
        }
    }

}
