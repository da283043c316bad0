// Stand-in for the reader's native issue decryption (its native library is not in the build).
package com.evsanor.pressreader.android.core.mylibrary;

/**
 * Turns a downloaded issue's licence into the PDF password or file key. Without the native
 * decryption no key can be made: both answer null, so PdfDocument opens an encrypted issue
 * with an empty key and the native renderer refuses it (licence checks stay in force).
 */
public final class Encryption {

    private Encryption() {
    }

    public static byte[] password(String storedTitle, int encryptionType, String license, String publicModulo, String issueKey) {
        return null;
    }

    public static byte[] decrypt(String storedTitle, int encryptionType, String license, String publicModulo) {
        return null;
    }
}
