/*
 * Uploads a file as a multipart request to the UPLOAD_LOGS upload endpoint with the given
 * Authorization header, and returns the server's location header. The upload runs on the calling
 * thread as soon as uploadFile is called, not on subscription. The Single only carries the
 * finished result.
 */
package app.remote;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import app.resources.ResourceType;
import app.upload.MultipartUploader;
import io.reactivex.Single;

public final class FileUploader {
   public static long lastTimestamp = 0L;
   public static String lastLocation = "";

   public static Single<String> uploadFile(File file, String authorization) {
      String location = "";
      MultipartUploader uploader = null;
      String fileName = null;
      // Any exception in this block is logged and leaves location empty, which the check below
      // turns into an error.
      try {
         URL url = new URL(ResourceType.UPLOAD_LOGS.getPendingUrl() + "/v1/upload");
         HashMap headers = new HashMap<>();
         headers.put("Authorization", authorization);
         uploader = new MultipartUploader(url, true, headers);
         if (file != null) {
            fileName = file.getName();
         }
         uploader.addFilePart(fileName, file.getName(), new FileInputStream(file), null, false);
         String headerField = uploader.finish().getHeaderField("location");
         if (headerField != null) {
            location = headerField;
         }
      } catch (Exception e) {
         logging.Logger.e(e);
      } finally {
         // The uploader is disconnected even when the upload failed.
         if (uploader != null) {
            uploader.disconnect();
         }
      }
      // An empty location means the upload failed. The IOException is thrown straight out of this
      // call and is not emitted through the Single.
      if (location.length() == 0) {
         throw FileUploader.<RuntimeException>sneakyThrow(new IOException("Error uploading file"));
      }
      return Single.just(location);
   }

   // Throws a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
