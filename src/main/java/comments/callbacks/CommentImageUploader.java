/*
 * Uploads an image chosen for a comment and returns the server's JSON reply. call() opens the
 * content URI and posts it as a multipart file to the Social/UploadCommentImage view URL, built
 * with the service's auth token. When the response code is 200 it parses the body as a JSON
 * object. It returns null for any other code, or after logging an exception thrown inside the try,
 * and the request is closed in every case where it was created.
 */
package comments.callbacks;

import android.net.Uri;
import android.util.SparseArray;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.AuthService;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import app.remote.ReportReasons;
import app.resources.ResourceType;
import logging.Logger;
import http.MultipartRequest;
import utils.FileUtils;

public final class CommentImageUploader implements Callable {
    public final AddCommentView view;
    public final Uri uri;

    public CommentImageUploader(AddCommentView view, Uri uri) {
        this.view = view;
        this.uri = uri;
    }

    @Override
    public final Object call() throws FileNotFoundException {
        AddCommentView addCommentView = this.view;

        Service service = addCommentView.commentsThread.service;
        InputStream stream = null;

        // Opening the stream sits outside the try, so a URI that cannot be opened throws
        // FileNotFoundException out of call() instead of being logged.
        stream = addCommentView.getContext().getContentResolver().openInputStream(this.uri);


        AddCommentView.UploadListener listener = new AddCommentView.UploadListener(addCommentView);
        SparseArray<String> reasons = ReportReasons.reasons;

        MultipartRequest req = null;
        JsonObject object = null;


        try {

            String url = ResourceType.ONLINE_VIEW.buildViewUrl(service, AuthService.getAuthToken(service), "Social/UploadCommentImage");

            req = new MultipartRequest(new URL(url), true, null);

            // The file name is "photo" followed by the current millisecond count and ".jpg", so
            // uploads made at different times get different names.
            req.addFile(
                "fileToUpload",
                ("photo" + System.currentTimeMillis()) + ".jpg",
                stream,
                listener,
                true
            );

            HttpURLConnection conn = req.finish();

            if (conn.getResponseCode() == 200) {
                InputStream in = conn.getInputStream();

                object = new JsonParser().parse(FileUtils.readStream(in).toString()).getAsJsonObject();

            }

        } catch (Exception e) {
            Logger.log(e);
        } finally {
            if (req != null) {
                req.close();
            }
        }

        return object;
    }
}
