/*
 * Static helpers that copy streams to files, read streams as UTF-8 text, create and delete
 * directories, and unpack zip archives, including archives stored in the app's assets. unzipAssets
 * copies an asset into a temporary file, then passes it to unzip(File, File, boolean). That method
 * may wipe the destination and then calls unzip(String, String), which hands off to the
 * three-argument unzip that does the extraction. After the outer archive is closed, each extracted
 * entry ending in .zip is unpacked again. Error handling differs per method: some throw
 * IOException, some wrap it in RuntimeException, and some only print it.
 */
package com.evsanor.pressreader.android.core;

import com.evsanor.pressreader.android.GApp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class FileUtil {

    /**
     * Copies the input to outputFile in 20 KB chunks until read returns -1, creating or
     * overwriting the file. Failures, including running out of memory, surface as RuntimeException
     * naming the file. The output stream is closed here, but the input stays open for the caller
     * to close.
     */
    public static void streamToFile(final InputStream intput, final String outputFile) {
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(outputFile);
            byte[] buffer = new byte[20 * 1024];
            int n;
            while ((n = intput.read(buffer)) != -1) {
                output.write(buffer, 0, n);
            }
            output.flush();

        } catch (IOException e) {
            throw new RuntimeException("Unable to copy data to " + outputFile, e);
        } catch (OutOfMemoryError e) {
            throw new RuntimeException("There are no memory to copy data to " + outputFile, e);
        } finally {
            // Runs even when the FileOutputStream constructor failed and output is still null;
            // closeStream accepts null.
            closeStream(output);
        }
    }

    /**
     * Method to close input/output streams.
     */
    public static void closeStream(final Closeable stream) {
        // Accepting null lets finally blocks call this without checking whether the stream was
        // ever opened. Any exception thrown by close is discarded.
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException ignore) {
        } catch (Exception ignore) {
        }
    }

    /**
     * Creates dirName and any missing parents, and ignores null, empty and "/". The result of
     * mkdirs is not used; existence is rechecked instead, so a directory that appears meanwhile
     * counts as success, and only a still-missing directory raises IOException.
     */
    public static void createDirectory(final String dirName) throws IOException {
        if (dirName != null && dirName.length() != 0 && !dirName.equals("/")) {
            File dir = new File(dirName);
            if (!dir.exists()) {
                dir.mkdirs();
                if (!dir.exists()) {
                    throw new IOException("Unable to create directory " + dir.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Deletes only an existing regular file; directories and missing paths are left alone, and a
     * failure is ignored.
     */
    public static void deleteFile(final File file) {
        if (file.exists() && file.isFile()) {
            try {
                file.delete();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Removes the contents depth first, then the directory itself. The result reflects only that
     * final delete, so a child that could not be removed shows up as false, because a non-empty
     * directory cannot be deleted. A plain file makes listFiles return null and is then deleted
     * directly; a missing path returns false.
     */
    public static boolean deleteDirectory(File directory) {
        if (directory.exists()) {
            File[] files = directory.listFiles();

            if (files != null && files.length != 0) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        deleteDirectory(file);
                    } else {
                        file.delete();
                    }
                }
            }
        }
        return directory.delete();
    }


    /**
     * Reads the stream to its end into a new builder, decoding each chunk of up to 10240 bytes as
     * UTF-8. A null stream yields an empty builder, and the stream is not closed here. Read errors
     * become RuntimeException; on OutOfMemoryError the partial text is cleared before the error is
     * rethrown.
     */
    public static StringBuilder readStream(final InputStream inputStream) {
        StringBuilder stringBuffer = new StringBuilder();
        if (inputStream != null) {
            try {
                byte[] data = new byte[10240];
                int count;
                while ((count = inputStream.read(data)) > 0) {
                    String portion = new String(data, 0, count, "UTF-8");
                    stringBuffer.append(portion);
                }
            } catch (IOException ex) {
                throw new RuntimeException("Unable to read stream");
            } catch (OutOfMemoryError ex) {
                stringBuffer.setLength(0);
                throw ex;
            }
        }
        return stringBuffer;
    }

    /**
     * Unpacks a zip stored in the app's assets into destinationDir, optionally clearing that
     * directory first. The asset is copied to a temp file in the cache directory because the
     * extraction code opens archives as files on disk. Every error, including a missing asset, is
     * only printed.
     */
    public static void unzipAssets(final String assetsFile, final String destinationDir, final boolean clearDestination) {
        InputStream assetStream = null;
        try {
            assetStream = GApp.sInstance.getAssets().open(assetsFile);
            if (assetStream != null) {
                String tempFileName = System.currentTimeMillis() + "";
                // The timestamp is only a prefix, since createTempFile adds its own unique part;
                // the suffix "zip" is used as given, without a dot.
                File tempFile = File.createTempFile(tempFileName, "zip", DataStorageHelper.getCacheDir());
                try {
                    streamToFile(assetStream, tempFile.getAbsolutePath());
                    // Closing and nulling the asset stream right after the copy keeps the outer
                    // finally from closing it a second time.
                    closeStream(assetStream);
                    assetStream = null;
                    unzip(tempFile, new File(destinationDir), clearDestination);
                } finally {
                    // The temp copy is deleted whether or not extraction succeeded.
                    tempFile.delete();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            closeStream(assetStream);
        }
    }

    /**
     * A missing or empty archive does nothing at all, so the destination is not cleared in that
     * case. When clearDestination is set, the whole destination tree is deleted before extraction.
     */
    public static void unzip(final File source, final File destinationFolder, final boolean clearDestination) throws IOException {
        if (source.exists() && source.length() > 0) {
            if (clearDestination) {
                deleteDirectory(destinationFolder);
            }
            unzip(source.getAbsolutePath(), destinationFolder.getAbsolutePath());
        }
    }

    public static void unzip(final String inFile, final String destinationFolder) throws IOException {
        // Passing null selects the path in the three-argument overload that walks every entry of
        // the archive.
        unzip(inFile, destinationFolder, null);
    }

    /**
     * Maps each non-directory entry's lower-cased name to a relative File built from the original
     * name, so lookups can ignore case. Entries in subfolders are included. Names that differ only
     * in case keep the last entry seen. On any error the trace is printed and the entries
     * collected so far are returned, possibly none.
     */
    public static Hashtable<String, File> getZipRootFiles(final String inZipFile) {
        Hashtable<String, File> hash = new Hashtable<String, File>();
        File source = new File(inZipFile);
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(source, ZipFile.OPEN_READ);
            Enumeration<? extends ZipEntry> zipFileEntries = zipFile.entries();

            while (zipFileEntries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) zipFileEntries.nextElement();
                if (entry.isDirectory()) {
                    continue;
                } else {
                    hash.put(entry.getName().toLowerCase(), new File(entry.getName()));
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return hash;
    }

    /**
     * Extracts entries into destinationFolder, creating it first. With filesUnpack null every
     * entry is processed; otherwise only the listed names are processed, in list order, and names
     * absent from the archive are skipped. Write errors for a single entry are printed and
     * extraction continues, while errors opening the archive or creating directories propagate to
     * the caller.
     */
    public static void unzip(final String inZipFile, final String destinationFolder, final List<String> filesUnpack) throws IOException {
        final int BUFFER = 5120;
        List<String> zipFiles = new ArrayList<String>();
        File sourceZipFile = new File(inZipFile);
        File unzipDestinationDirectory = new File(destinationFolder);
        createDirectory(destinationFolder);
        final String canonicalDestination = unzipDestinationDirectory.getCanonicalPath();
        // The trailing separator makes the prefix test match only real children: with destination
        // /data/out, /data/out/x passes but /data/output/x does not.
        final String canonicalDestinationPrefix = canonicalDestination.endsWith(File.separator)
                ? canonicalDestination : canonicalDestination + File.separator;
        final ZipFile zipFile = new ZipFile(sourceZipFile, ZipFile.OPEN_READ);

        Enumeration zipFileEntries;
        if (filesUnpack != null) {
            // The list is copied because the enumeration consumes it from the front.
            // hasMoreElements drops leading names the archive lacks, so nextElement normally gets
            // a present name. nextElement removes the head even if getEntry throws.
            final List<String> filesUnpackInternal = new ArrayList<String>(filesUnpack);
            zipFileEntries = new Enumeration<ZipEntry>() {
                @Override
                public boolean hasMoreElements() {
                    while (!filesUnpackInternal.isEmpty()) {
                        if (zipFile.getEntry(filesUnpackInternal.get(0)) != null) {
                            return true;
                        }
                        filesUnpackInternal.remove(0);
                    }
                    return false;
                }

                @Override
                public ZipEntry nextElement() {
                    ZipEntry nextElement = null;
                    if (!filesUnpackInternal.isEmpty()) {
                        try {
                            nextElement = zipFile.getEntry(filesUnpackInternal.get(0));
                        } finally {
                            filesUnpackInternal.remove(0);
                        }
                    }
                    return nextElement;
                }
            };
        } else {
            zipFileEntries = zipFile.entries();
        }
        // Process each entry
        while (zipFileEntries.hasMoreElements()) {
            // grab a zip file entry
            ZipEntry entry = (ZipEntry) zipFileEntries.nextElement();
            String currentEntry = entry.getName();
            File destFile = new File(unzipDestinationDirectory, currentEntry);
            String canonicalDestFile = destFile.getCanonicalPath();
            // Accepts the destination itself or any path beneath it. For example, an entry named
            // "../x" resolves outside the destination and is skipped.
            if (!canonicalDestFile.equals(canonicalDestination) && !canonicalDestFile.startsWith(canonicalDestinationPrefix)) {
                continue;
            }
            // Nested archives are only recorded here; they are unpacked after the outer archive is
            // closed.
            if (currentEntry.endsWith(".zip")) {
                zipFiles.add(destFile.getAbsolutePath());
            }
            if (entry.isDirectory()) {
                createDirectory(destFile.getAbsolutePath());
            } else {
                // Parent folders are created for each file, so extraction works even when
                // directory entries are missing or come later in the archive.
                createDirectory(destFile.getParentFile().getAbsolutePath());
            }
            if (!entry.isDirectory()) {
                // extract file if not a directory
                try {
                    BufferedInputStream is = new BufferedInputStream(zipFile.getInputStream(entry));
                    int currentByte;
                    // establish buffer for writing file
                    byte data[] = new byte[BUFFER];

                    // write the current file to disk
                    FileOutputStream fos = new FileOutputStream(destFile);
                    BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);

                    // read and write until last byte is encountered
                    while ((currentByte = is.read(data, 0, BUFFER)) != -1) {
                        dest.write(data, 0, currentByte);
                    }
                    dest.flush();
                    // Closing the buffered stream also closes the FileOutputStream beneath it.
                    dest.close();
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }
        zipFile.close();
        // we are check for zip files and trying to unzip them
        for (String zipName : zipFiles) {
            // Each recorded archive goes through the two-argument unzip, so archives nested inside
            // it are unpacked as well. The target path is destinationFolder, then a separator,
            // then the recorded path up to its last ".zip". The nested .zip file itself is left in
            // place.
            unzip(zipName, new StringBuilder().append(destinationFolder).append(File.separatorChar).append(zipName.substring(0, zipName.lastIndexOf(".zip"))).toString());
        }

    }

    /**
     * Saves string to text file.
     *
     */
    public static void writeToFile(final String outputData, final File outputFile) {
        FileWriter fileWriterOutput = null;
        try {
            // FileWriter uses the platform default charset and replaces any existing content.
            // Errors become RuntimeException, and the writer is closed in every case.
            fileWriterOutput = new FileWriter(outputFile);
            fileWriterOutput.write(outputData);
            fileWriterOutput.flush();
        } catch (IOException e) {
            throw new RuntimeException("Unable to save data to " + outputFile, e);
        } finally {
            closeStream(fileWriterOutput);
        }
    }
}
