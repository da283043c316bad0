package com.evsanor.pressreader.android.core.cipher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import app.crypto.Rc4Cipher;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Encrypted issue files: the key comes from the archive's manifest and the page streams are
 * decrypted with it, across several reads.
 */
public class IssueFileCipherTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static byte[] rc4(byte[] key, byte[] data) {
        byte[] out = new byte[data.length];
        new Rc4Cipher(key).transform(0, data.length, data, out);
        return out;
    }

    @Test
    public void manifestKeyDecryptsPageStream() throws Exception {
        String line = "0123456789abcdefghij";
        File archive = folder.newFile("pages.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            zip.putNextEntry(new ZipEntry("manifest"));
            zip.write(("header\n" + line + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        byte[] password;
        try (ZipFile zf = new ZipFile(archive)) {
            password = Util.retrievePassword(zf);
        }
        // The password is the line encrypted with a key made of parts of the line itself.
        byte[] phrase = (line.substring(3, 5) + line.substring(12, 18)).getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(rc4(phrase, line.getBytes(StandardCharsets.UTF_8)), password);

        byte[] page = new byte[5000];
        for (int i = 0; i < page.length; i++) page[i] = (byte) (i * 31);
        // The source hands out at most 100 bytes a read and reports nothing more available, as a
        // network stream can, so reads come back short.
        InputStream source = new ByteArrayInputStream(rc4(password, page)) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 100));
            }

            @Override
            public synchronized int available() {
                return 0;
            }
        };
        InputStream in = new BufferedRC4InputStream(source, 64, password);
        byte[] read = new byte[page.length];
        int total = 0;
        while (total < read.length) {
            int n = in.read(read, total, Math.min(700, read.length - total));
            if (n < 0) break;
            total += n;
        }
        assertArrayEquals(page, read);
    }

    @Test
    public void archiveWithoutManifestHasNoPassword() throws Exception {
        File archive = folder.newFile("empty.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            zip.putNextEntry(new ZipEntry("p1.jpg"));
            zip.write(1);
            zip.closeEntry();
        }
        try (ZipFile zf = new ZipFile(archive)) {
            assertNull(Util.retrievePassword(zf));
        }
    }
}
