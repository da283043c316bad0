/*
 * Checks ContentDecryptor.decryptAes against data made by the local encrypt helper, which builds
 * the entry layout: a 16-byte IV followed by AES-CBC ciphertext whose plaintext ends in a
 * padding-length byte. One test round-trips a short text. The other covers the limits: input that
 * is too short, a padding length of zero, and a padding byte larger than a block.
 */
package app.archive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import java.nio.charset.StandardCharsets;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/** Book entries are AES-CBC with the IV in front and a trailing padding-length byte. */
public class ContentDecryptorTest {

    /**
     * 32 ASCII bytes, so the key is AES-256; the IV is 16 bytes, one AES block.
     */
    private static final byte[] KEY = "0123456789abcdef0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = "fedcba9876543210".getBytes(StandardCharsets.US_ASCII);

    private static byte[] encrypt(byte[] plain, int paddingLength) throws Exception {
        // The padded length must be a multiple of 16 because the cipher runs without padding. For
        // example, "chapter one" is 11 bytes, so the caller passes 16 - 11 = 5 and gets one block.
        // With a length of 0, the padding byte overwrites the last plaintext byte, so that case is
        // built from a block that already ends in 0.
        byte[] padded = new byte[plain.length + paddingLength];
        System.arraycopy(plain, 0, padded, 0, plain.length);
        padded[padded.length - 1] = (byte) paddingLength;
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        byte[] body = cipher.doFinal(padded);
        byte[] data = new byte[IV.length + body.length];
        System.arraycopy(IV, 0, data, 0, IV.length);
        System.arraycopy(body, 0, data, IV.length, body.length);
        return data;
    }

    @Test
    public void decryptsAndStripsThePadding() throws Exception {
        byte[] plain = "chapter one".getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(plain, ContentDecryptor.decryptAes(encrypt(plain, 16 - plain.length), KEY));
    }

    @Test
    public void rejectsShortDataAndPaddingLongerThanTheBlock() throws Exception {
        // Eight bytes cannot even hold the IV, and the test expects decryptAes to report this as
        // BadPaddingException.
        assertThrows(BadPaddingException.class, () -> ContentDecryptor.decryptAes(new byte[8], KEY));
        // A final byte of 0 keeps the whole block.
        assertArrayEquals(new byte[16], ContentDecryptor.decryptAes(encrypt(new byte[16], 0), KEY));
        byte[] tampered = encrypt(new byte[16], 0);
        tampered[15] ^= (byte) 0x7f; // through CBC the last IV byte flips the padding byte to 127
        assertThrows(BadPaddingException.class, () -> ContentDecryptor.decryptAes(tampered, KEY));
    }
}
