package app.crypto;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A {@link BufferedInputStream} with encryption/decryption using RC4.
 */
public final class Rc4InputStream extends BufferedInputStream {

    public final Rc4Cipher cipher;

    public Rc4InputStream(final InputStream inputStream, final byte[] input) {
        super(inputStream, 65536);
        this.cipher = new Rc4Cipher(input);
    }

    @Override public final synchronized int read(byte[] dest, int position, int chunkSize)
            throws IOException {
        int readResult = super.read(dest, position, chunkSize);
        if (readResult <= 0)
            return readResult;
        // Only the bytes actually read are transformed, so the key stream stays in step.
        byte[] result = new byte[readResult];
        this.cipher.transform(position, readResult, dest, result);
        System.arraycopy(result, 0, dest, position, readResult);
        return readResult;
    }

}
