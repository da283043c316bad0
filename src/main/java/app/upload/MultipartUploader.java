package app.upload;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

/**
 * Sends files to a URL as one multipart/form-data POST: open it with the request headers, add
 * the file parts, then finish to read the server's answer.
 */
public final class MultipartUploader {
    private static final String LINE = "\r\n";

    private final String boundary = "----" + UUID.randomUUID().toString();
    private final HttpURLConnection connection;
    private final OutputStream out;

    /**
     * @param chunked stream the body in chunks instead of buffering it to learn its length
     * @param headers request headers (for example Authorization), names to values
     */
    public MultipartUploader(URL url, boolean chunked, Map<String, String> headers) throws IOException {
        connection = (HttpURLConnection) url.openConnection();
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        if (chunked) {
            connection.setChunkedStreamingMode(0);
        }
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        out = connection.getOutputStream();
    }

    /**
     * Adds the stream's bytes as a file part and closes the stream. A null content type sends
     * application/octet-stream; gzip compresses the part's bytes.
     */
    public void addFilePart(String fieldName, String fileName, InputStream input, String contentType, boolean gzip) throws IOException {
        StringBuilder head = new StringBuilder();
        head.append("--").append(boundary).append(LINE);
        head.append("Content-Disposition: form-data; name=\"").append(fieldName)
                .append("\"; filename=\"").append(fileName).append('"').append(LINE);
        head.append("Content-Type: ").append(contentType != null ? contentType : "application/octet-stream").append(LINE);
        if (gzip) {
            head.append("Content-Encoding: gzip").append(LINE);
        }
        head.append(LINE);
        out.write(head.toString().getBytes("UTF-8"));
        try {
            OutputStream target = gzip ? new GZIPOutputStream(new NonClosingStream(out)) : out;
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                target.write(buffer, 0, read);
            }
            if (gzip) {
                target.close();
            }
        } finally {
            input.close();
        }
        out.write(LINE.getBytes("UTF-8"));
    }

    /** Ends the body and sends the request; the connection is returned for the answer's headers. */
    public HttpURLConnection finish() throws IOException {
        out.write(("--" + boundary + "--" + LINE).getBytes("UTF-8"));
        out.flush();
        out.close();
        int status = connection.getResponseCode();
        if (status < 200 || status >= 300) {
            throw new IOException("Upload failed with HTTP " + status);
        }
        return connection;
    }

    public void disconnect() {
        connection.disconnect();
    }

    /** Lets the gzip stream finish its part without closing the request body. */
    private static final class NonClosingStream extends java.io.FilterOutputStream {
        NonClosingStream(OutputStream out) {
            super(out);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
        }

        @Override
        public void close() throws IOException {
            flush();
        }
    }
}
