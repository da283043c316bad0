package utils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** File and stream helpers: read and write text, copy, unzip, delete, format sizes. */
public final class FileUtils {

    private static final int BUFFER_SIZE = 8192;

    private FileUtils() {
    }

    /** Reads the whole stream as UTF-8 text and closes it. A null stream reads as empty. */
    public static StringBuilder readStream(InputStream stream) throws IOException {
        StringBuilder text = new StringBuilder();
        if (stream == null) {
            return text;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            char[] buffer = new char[BUFFER_SIZE];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                text.append(buffer, 0, count);
            }
        }
        return text;
    }

    public static StringBuilder read(InputStream stream) throws IOException {
        return readStream(stream);
    }

    public static StringBuilder readFully(InputStream stream) throws IOException {
        return readStream(stream);
    }

    public static StringBuilder readText(InputStream stream) throws IOException {
        return readStream(stream);
    }

    /** Writes text to file as UTF-8, replacing what it held; a failed write throws UncheckedIOException. */
    public static void writeText(File file, String text) {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(text);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Copies the stream into the file at path (created or replaced) and closes the stream. */
    public static void copyStreamToFile(InputStream stream, String path) throws IOException {
        try (InputStream in = stream; OutputStream out = new FileOutputStream(path)) {
            copy(in, out);
        }
    }

    public static void copyToFile(InputStream stream, String path) throws IOException {
        copyStreamToFile(stream, path);
    }

    /**
     * Unpacks the zip file into directory, adding each unpacked file's name to names. Entries
     * that would land outside directory are refused.
     */
    public static List<String> unzipToDirectory(File zipFile, File directory, List<String> names) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create " + directory);
        }
        String root = directory.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(new java.io.FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(directory, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Zip entry outside the target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.isDirectory()) {
                    parent.mkdirs();
                }
                try (OutputStream out = new FileOutputStream(target)) {
                    copy(zip, out);
                }
                names.add(entry.getName());
            }
        }
        return names;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // closing is best effort
            }
        }
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    /** Deletes a file, or a directory with everything in it. True when nothing is left. */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete() || !file.exists();
    }

    public static boolean delete(File file) {
        return deleteRecursively(file);
    }

    public static boolean deleteDirectory(File directory) {
        return deleteRecursively(directory);
    }

    public static boolean deleteFile(File file) {
        return file == null || file.delete() || !file.exists();
    }

    /** A byte count for people: "512 B", "1.5 KB", "23.4 MB", "1.2 GB". */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.getDefault(), "%.1f %s", value, units[unit]);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}
