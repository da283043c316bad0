/*
 * Uploads the chosen avatar image and, on success, records the new avatar address on the picker.
 * It uses the given bitmap or, when that is null, decodes the file behind picker.captureUri. It
 * re-encodes the image as JPEG at quality 90 into a temp file and posts it as the multipart part
 * "PhotoFile" to the social/UploadPhoto address built with the auth cookie. After a 200 or 204
 * reply it waits for a user profile request and builds picker.avatarUrl from service.externalId.
 * AvatarPicker.uploadPhoto runs it on an IO thread, where its blocking calls are made.
 */
package app.avatar;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.AuthService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import app.access.StorageUtils;
import app.resources.ResourceType;

import functional.Action;

import http.MultipartRequest;

import logging.Logger;


public final class AvatarUploadTask implements Action {
    public final AvatarPicker picker;
    public final Bitmap bitmap;

    public AvatarUploadTask(AvatarPicker picker, Bitmap bitmap) {
        this.picker = picker;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        try {
            // This is the view's current pixel width, used later as both avatar dimensions. It is
            // 0 if the view has not been laid out yet.
            int size = picker.host.getAvatarView().getWidth();
            Bitmap result = bitmap;
            if (result == null) {
                try {
                    // Finds the file path through the media DATA column, and falls back to the
                    // uri's own path when the query returns no cursor.
                    Cursor cursor = picker.context.getContentResolver().query(picker.captureUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    String fileName = picker.captureUri.getPath();
                    if (cursor != null) {
                        int columnIndex = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        // The result of moveToFirst is ignored, so with an empty cursor getString
                        // throws. The catch below logs that and leaves result null.
                        cursor.moveToFirst();
                        fileName = cursor.getString(columnIndex);
                        cursor.close();
                    }
                    // OutOfMemoryError is caught together with exceptions, so an image too large
                    // to decode only leaves result null.
                    result = BitmapFactory.decodeFile(fileName);
                } catch (OutOfMemoryError | Exception e) {
                    Logger.log(e);
                }
            }
            // With no image, nothing is uploaded and avatarUrl stays null, but the task still
            // completes normally.
            if (result != null) {
                File tempFile = File.createTempFile("avatar", ".jpg", StorageUtils.getSubdirectory("temp"));
                FileOutputStream fileOutputStream = new FileOutputStream(tempFile);

                result.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                fileOutputStream.close();

                Service service = picker.service;
                String authCookie = AuthService.getAuthCookie(service);
                // Nothing is uploaded when there is no auth cookie.
                if (authCookie != null) {
                    String url = ResourceType.ONLINE_VIEW.buildViewUrl(service, authCookie, "social/UploadPhoto");
                    try {
                        // If the thread is interrupted, the request is skipped, and the finally
                        // block still deletes the temp file.
                        if (!Thread.currentThread().isInterrupted()) {

                            boolean success = false;

                            MultipartRequest request = new MultipartRequest(new URL(url), false, null);
                            try {
                                request.addFile("PhotoFile", tempFile.getName(), new FileInputStream(tempFile), null, true);
                                HttpURLConnection conn = request.finish();

                                // Only HTTP 200 and 204 count as success. Any other code leaves
                                // avatarUrl null without raising an error.
                                success = (HttpURLConnection.HTTP_OK == conn.getResponseCode() || HttpURLConnection.HTTP_NO_CONTENT == conn.getResponseCode());

                            } finally {
                                request.close();
                            }

                            if (success && !Thread.currentThread().isInterrupted()) {
                                // Blocks until the profile request finishes before
                                // service.externalId is read below.
                                picker.cropDispatcher.getUserProfile(service, true).blockingGet();
                                String avatarUrl = null;
                                if (!TextUtils.isEmpty(service.externalId)) {
                                    // Appends the view width as both dimensions, so a width of 120
                                    // adds "&width=120&height=120". Locale.US keeps the digits in
                                    // ASCII.
                                    avatarUrl = service.externalId + String.format(Locale.US, "&width=%d&height=%d", size, size);
                                }
                                picker.avatarUrl = avatarUrl;
                            }
                        }
                    } finally {
                        tempFile.delete();
                    }
                }
            }
        } catch (Throwable t) {
            // Rethrows any failure unchanged through rethrow, so the Completable receives it on
            // its error path.
            throw rethrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates as it is.
        throw (T) thrown;
    }
}
