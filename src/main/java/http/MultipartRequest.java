package http;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * A multipart/form-data POST over HttpURLConnection: files are streamed into the body as they are
 * added, finish() closes the body and returns the connection to read the response from.
 */
public class MultipartRequest implements Closeable {

    /** Told how many bytes of a file have been written so far. */
    public interface ProgressListener {
        void onProgress(long bytesWritten);
    }

    private static final String LINE = "\r\n";
    private final String boundary = "----ReaderBoundary" + System.currentTimeMillis();
    private final Charset charset;
    private final HttpURLConnection connection;
    private OutputStream body;

    /**
     * @param chunked stream the body in chunks instead of buffering it to learn its length
     * @param charset charset of the part headers, UTF-8 when null
     */
    public MultipartRequest(URL url, boolean chunked, String charset) throws IOException {
        this.charset = charset == null ? StandardCharsets.UTF_8 : Charset.forName(charset);
        connection = (HttpURLConnection) url.openConnection();
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        if (chunked) {
            connection.setChunkedStreamingMode(8192);
        }
    }

    private OutputStream body() throws IOException {
        if (body == null) {
            body = connection.getOutputStream();
        }
        return body;
    }

    private void write(String text) throws IOException {
        body().write(text.getBytes(charset));
    }

    /** Adds one file part; the stream is read to its end, and closed when closeStream is set. */
    public void addFile(String fieldName, String fileName, InputStream in, ProgressListener listener, boolean closeStream)
            throws IOException {
        write("--" + boundary + LINE);
        write("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"" + LINE);
        write("Content-Type: application/octet-stream" + LINE);
        write("Content-Transfer-Encoding: binary" + LINE + LINE);
        try {
            byte[] buffer = new byte[8192];
            long written = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                body().write(buffer, 0, read);
                written += read;
                if (listener != null) {
                    listener.onProgress(written);
                }
            }
        } finally {
            if (closeStream) {
                in.close();
            }
        }
        write(LINE);
    }

    /** Ends the body and sends the request; the response is read from the returned connection. */
    public HttpURLConnection finish() throws IOException {
        write("--" + boundary + "--" + LINE);
        body().flush();
        body.close();
        return connection;
    }

    @Override
    public void close() {
        connection.disconnect();
    }
}
