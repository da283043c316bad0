/*
 * Copies the body of a URL into a local file through a 16 KB buffer, opening the stream through
 * Firebase Performance's URL wrapper. A file that already exists is left alone. A malformed URL or
 * an I/O error is logged rather than thrown. downloadFile neither reads nor writes the
 * synchronized inFlightUrls set.
 */
package ads2;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import logging.Logger;

public final class FileDownloader {
    public static final FileDownloader INSTANCE = new FileDownloader();
    public Set<String> inFlightUrls = Collections.synchronizedSet(new HashSet<>());

    public static void downloadFile(final String urlString, final File file) {
        // Any existing file stops the download, including one left partly written by an earlier
        // failed copy.
        if (!file.exists()) {
            URL url;
            try {
                url = new URL(urlString);
            } catch (MalformedURLException e) {
                Logger.logException(e);
                return;
            }

            // try-with-resources closes both the network channel and the file stream, even when
            // reading or writing throws.
            try (ReadableByteChannel rbc = Channels.newChannel(FirebasePerfUrlConnection.openStream(url));
                 FileOutputStream fos = new FileOutputStream(file)) {
                final FileChannel channel = fos.getChannel();

                ByteBuffer buf = ByteBuffer.allocate(16384);
                while (rbc.read(buf) != -1) {
                    // flip switches the buffer to draining, so write takes only the bytes just
                    // read; clear then readies it for the next read.
                    buf.flip();
                    channel.write(buf);
                    buf.clear();
                }
                buf.flip();
            } catch (final IOException e) {
                Logger.logException(e);
            }
        }
    }
}
