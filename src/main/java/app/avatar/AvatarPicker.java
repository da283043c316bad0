/*
 * Drives the avatar change flow. showPickMenu shows a photo menu at the avatar view, and takePhoto
 * starts a capture activity with request code 1. For code 1, onActivityResult copies the returned
 * image into a temp file and, if some activity answers the crop action, launches it with request
 * code 2; otherwise it decodes and uploads the image at once. The code 2 result yields a bitmap
 * either inline or from tempFile. uploadPhoto passes that bitmap to AvatarUploadTask on an IO
 * thread, then to AvatarLoadTask on the main thread. captureUri, tempFile and avatarUrl carry
 * state between these calls and the two tasks.
 */
package app.avatar;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import android.widget.PopupMenu;
import androidx.core.content.FileProvider;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.hc.R;

import app.access.StorageUtils;
import app.di4.AppContainer;
import app.dialogs3.TaskConsumer;
import app.issues3.UserProfileRepository;
import app.report.CrashReportCallbacks;

import profile.AvatarHost;

import logging.Logger;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import io.reactivex.Completable;
import io.reactivex.internal.observers.CallbackCompletableObserver;

public final class AvatarPicker {
    public final AvatarHost host;
    public final UserProfileRepository cropDispatcher;
    public final Service service;
    public final Context context;
    /**
     * Image being worked on. takePhoto sets it to the camera output file, and onActivityResult
     * replaces it with a copy of the returned data. AvatarUploadTask decodes it when it is given
     * no bitmap.
     */
    public Uri captureUri;
    /**
     * Output file for the crop activity. It is created while handling code 1 and deleted after
     * code 2 has read it or the wait timer has ended.
     */
    public File tempFile;
    /**
     * Avatar address built after a successful upload. uploadPhoto clears it and AvatarLoadTask
     * reads it.
     */
    public String avatarUrl;

    public AvatarPicker(AvatarHost host, UserProfileRepository cropDispatcher, Service service, Context context) {
        this.host = host;
        this.cropDispatcher = cropDispatcher;
        this.service = service;
        this.context = context;
    }

    /**
     * Copies the content at uri into a new temp jpg and returns a FileProvider content uri for
     * that file. Errors while copying are logged, not thrown, and the uri is returned anyway. A
     * failure in createTempFile still propagates to the caller.
     */
    public Uri copyToTempFile(Uri uri) throws IOException {
        Context context = this.context;

        File destination = File.createTempFile("avatar", ".jpg", StorageUtils.getSubdirectory("temp"));
        String destinationPath = destination.getAbsolutePath();
        BufferedInputStream in = null;
        OutputStream out = null;

        try {
            in = new BufferedInputStream(context.getContentResolver().openInputStream(uri));
            out = new BufferedOutputStream(new FileOutputStream(destinationPath, false));
            byte[] buf = new byte[1024];
            int read;
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while ((read = in.read(buf)) != -1) {
                out.write(buf, 0, read);
            }
        } catch (IOException ex) {
            Logger.log(ex);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                Logger.log(ex);
            }
        }

        // The authority from app settings must match a FileProvider declared for the app, or
        // getUriForFile throws.
        return FileProvider.getUriForFile(context, AppContainer.instance().getAppSettings().providerAuthority, destination);
    }

    /**
     * Deletes tempFile and forgets it. Because the field is set to null, a second call does
     * nothing.
     */
    public void deleteTempFile() {
        if (tempFile != null) {
            tempFile.delete();
            tempFile = null;
        }
    }

    /**
     * Handles results for the two activities this picker starts and returns true only for request
     * codes 1 (capture or pick) and 2 (crop). Any other code returns false with nothing changed.
     * No result code is passed in, so handling depends only on the intent and the files.
     */
    public boolean onActivityResult(int requestCode, Intent intent) {
        boolean handled = false;

        if (requestCode == 1) {
            // With no data in the intent, captureUri keeps the camera output uri set by takePhoto.
            if (intent != null && intent.getData() != null) {
                try {
                    captureUri = copyToTempFile(intent.getData());
                } catch (Exception e) {
                    Logger.Tree tree = Logger.tree;
                    tree.tag("pickPhoto");
                    tree.error(e);
                    // If copying fails, the returned uri is used directly instead of a copy.
                    captureUri = intent.getData();
                }
            }
            // Removes any crop file left from an earlier round before a new one is made.
            if (tempFile != null) {
                tempFile.delete();
            }
            tempFile = null;
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(captureUri, "image/*");
            // Asks the package manager which activities answer the crop action for this uri. An
            // empty list means there is no crop step.
            List<ResolveInfo> list = AppContainer.instance().appContext.getPackageManager().queryIntentActivities(cropIntent, 0);
            if (list.isEmpty()) {
                try {
                    final Context context = this.context;
                    // With no cropper, the whole image is decoded from captureUri and uploaded
                    // uncropped. Any failure here shows a toast.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), captureUri);
                    uploadPhoto(bitmap);
                } catch (Exception e) {
                    Logger.Tree tree = Logger.tree;
                    tree.tag("uploadPhoto");
                    tree.error(e);
                    Context context = this.context;
                    Toast.makeText(context, R.string.complete_action_faild, Toast.LENGTH_SHORT).show();
                }
            } else {
                final Context context = this.context;
                // Requests a square 350 by 350 output, with aspect 1:1 and scaling on.
                final int w = 350;
                final int h = 350;
                cropIntent.putExtra("outputX", w);
                cropIntent.putExtra("outputY", h);
                cropIntent.putExtra("aspectX", 1);
                cropIntent.putExtra("aspectY", 1);
                cropIntent.putExtra("scale", true);
                cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                File fileDir = StorageUtils.getSubdirectory("");
                boolean isReturnPhoto = false;
                // When the storage subdirectory exists, the crop is written to a new file named
                // with the current time. If the directory is missing, or creating the file or its
                // uri throws, isReturnPhoto asks the cropper to return the bitmap in the result
                // instead.
                if (fileDir != null && fileDir.exists()) {
                    tempFile = new File(fileDir, "avatar_" + System.currentTimeMillis() + ".jpg");
                    try {
                        tempFile.createNewFile();
                        final Uri imageUri = FileProvider.getUriForFile(context,
                                AppContainer.instance().getAppSettings().providerAuthority, tempFile);
                        // Each matching crop activity gets read and write access to the output
                        // uri, because the intent flags cover only the intent's data uri and not
                        // this extra.
                        for (ResolveInfo o : list) {
                            context.grantUriPermission(o.activityInfo.packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    } catch (Throwable th) {
                        isReturnPhoto = true;
                        Logger.log(th);
                    }
                } else {
                    isReturnPhoto = true;
                }

                // When return-data is true, the code 2 result carries the bitmap in the "data"
                // extra, which the first branch for code 2 reads.
                cropIntent.putExtra("return-data", isReturnPhoto);
                try {
                    // If no activity can be started, the upload goes ahead with a null bitmap, so
                    // AvatarUploadTask decodes captureUri itself. Other failures only show a
                    // toast.
                    host.startActivityForResult(cropIntent, 2);
                } catch (ActivityNotFoundException e) {
                    Logger.log(e);
                    uploadPhoto(null);
                } catch (Exception e) {
                    Logger.Tree tree = Logger.tree;
                    tree.tag("cropPhoto");
                    tree.error(e);
                    Context context1 = this.context;
                    Toast.makeText(context1, R.string.complete_action_faild, Toast.LENGTH_SHORT).show();
                }
            }
            handled = true;
        } else if (requestCode == 2) {
            // The timer keeps the cropped file until it has been read.
            boolean waitingForCrop = false;
            try {
                // Takes the image from one of three sources, in order: an inline bitmap in "data",
                // a tempFile that is not empty, or polling tempFile while it is still empty.
                if (intent != null && intent.hasExtra("data")) {
                    Bitmap bitmap = intent.getExtras().getParcelable("data");
                    uploadPhoto(bitmap);
                } else if (tempFile != null) {
                    if (tempFile.length() > 0L) {
                        Bitmap bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
                        uploadPhoto(bitmap);
                    } else {
                        // The crop file can still be empty when the result arrives, so it is
                        // decoded once per second for up to 7 seconds. The first successful decode
                        // uploads the image, cancels the timer and deletes the file. onFinish
                        // deletes the file if no decode succeeded.
                        new CountDownTimer(7000, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Reads the field on every tick, so tempFile must stay set until
                                // the timer ends. This is why the finally block below skips
                                // deletion while the timer is waiting.
                                Bitmap bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
                                if (bitmap != null) {
                                    uploadPhoto(bitmap);
                                    cancel();
                                    deleteTempFile();
                                }
                            }

                            @Override
                            public void onFinish() {
                                deleteTempFile();
                            }
                        }.start();
                        waitingForCrop = true;
                    }
                }
            } finally {
                // Deletes the crop file in every case except when the timer still needs it,
                // including when an upload call throws.
                if (!waitingForCrop) {
                    deleteTempFile();
                }
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Shows the photo action menu anchored at the avatar view. A CrashReportCallbacks built with
     * this picker receives the item clicks.
     */
    public void showPickMenu() {
        ImageView avatarView = host.getAvatarView();
        PopupMenu popup = new PopupMenu(context, avatarView);
        popup.getMenuInflater().inflate(R.menu.accounts_pick_photo, popup.getMenu());
        popup.setOnMenuItemClickListener(new CrashReportCallbacks(this));
        // The popup shows at its anchor, the avatar view, unless it is already showing.
        popup.show();
    }

    /**
     * Starts the camera with request code 1 and points its output at a new temp file exposed
     * through the FileProvider. If that file cannot be made, captureUri stays null and the output
     * extra is null.
     */
    public void takePhoto() {
        final Context context = this.context;
        captureUri = null;
        try {
            String authority = AppContainer.instance().getAppSettings().providerAuthority;
            File newFile = File.createTempFile("avatar", ".jpg", StorageUtils.getSubdirectory("temp"));
            captureUri = FileProvider.getUriForFile(context, authority, newFile);
        } catch (Throwable th) {
            Logger.log(th);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        intent.putExtra("return-data", true);
        try {
            // Any failure to start, including when no camera activity exists, is logged and shown
            // as a toast.
            host.startActivityForResult(intent, 1);
        } catch (Throwable th) {
            Logger.Tree tree = Logger.tree;
            tree.tag("takePhoto");
            tree.error(th);
            Toast.makeText(context, R.string.complete_action_faild, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs AvatarUploadTask on an IO thread. On the main thread it then runs AvatarLoadTask on
     * completion, or a TaskConsumer built with 6 and this picker on error.
     */
    public void uploadPhoto(Bitmap bitmap) {
        // Cleared first, so an upload that completes without a success reply leaves null for
        // AvatarLoadTask instead of the previous address.
        avatarUrl = null;
        AvatarUploadTask uploadTask = new AvatarUploadTask(this, bitmap);
        Completable loadOnIo = Completable.fromAction(uploadTask).subscribeOn(Schedulers.io());
        loadOnIo.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackCompletableObserver(new TaskConsumer(6, this), new AvatarLoadTask(this)));
    }
}
