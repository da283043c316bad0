/*
 * Composer for writing, replying to or editing a comment: it holds the text field, a row of
 * attachment previews and an upload progress bar. The owning thread view gives it a handler and a
 * thread, then calls reset or populate to prepare a new comment, a reply or an edit. Typing posts
 * status messages to that handler, so the owner can enable or disable its post button. submit
 * builds either a form-encoded request or a task-based request, depending on
 * ApiConfig.useFormApi(), and takes the result on the main thread. uploadAttachment runs uploads
 * on the IO scheduler, and both methods keep their subscriptions in disposables.
 */
package com.evsanor.pressreader.android.reading.nativeflow.comments;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.actions2.ActionClickListener;

import com.bumptech.glide.Glide;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.hc.R;

import app.articlecomments.CommentLoader;
import app.articlecomments.CommentSubmitTask;
import app.articlecomments.CreateCommentFunction;

import comments.callbacks.CommentImageUploader;
import comments.callbacks.UiResultConsumer;
import comments.callbacks.CommentErrorHandler;
import comments.callbacks.CommentResultHandler;

import comments.Comment;
import comments.CommentAttachment;
import comments.CommentsThread;

import common.ApiConfig;
import app.access.EventConsumer;

import dates.DateFormats;

import app.di4.AppContainer;

import io.reactivex.disposables.CompositeDisposable;
import events.EventRegistry;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.listeners2.ToolbarClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.dialogs.FunctionAdapter;
import io.reactivex.internal.observers.ConsumerSingleObserver;

import app.flow2.PageClickListener;

import io.reactivex.Single;
import com.google.gson.JsonElement;
import app.remote.ReportReasons;

import catalog.ActionMapper;


import io.reactivex.internal.operators.single.SingleFlatMap;
import io.reactivex.internal.operators.single.SingleFromCallable;
import io.reactivex.internal.operators.single.SingleMap;

import app.books3.SwitchClickListener;
import io.reactivex.schedulers.Schedulers;

public class AddCommentView extends FrameLayout {
    /** Read (unused) by comments.callbacks' upload and post error handlers. */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Attachments of the comment being composed. submit sends their ids, populate refills the list
     * from the edited comment, and reset empties it.
     */
    public final ArrayList<CommentAttachment> attachments = new ArrayList<>();
    public final LinearLayout attachmentList;
    public final TextView commentText;
    public final ProgressBar uploadProgress;
    /**
     * Holds the subscriptions started by submit and uploadAttachment so that they can be disposed
     * together.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Thread the comment is posted to. While it is null, submit only hides the keyboard and
     * returns.
     */
    public CommentsThread commentsThread;
    /**
     * Handed to CommentSubmitTask and CreateCommentFunction on the non-form path of submit.
     */
    public CommentLoader poster;
    /**
     * Comment given to reset or populate. With editing false it is the parent of a reply, with
     * editing true it is the comment being edited, and null means a new top-level comment.
     */
    public Comment replyTo;
    public Handler handler;
    /**
     * Set true by populate and false by reset. submit uses it to choose EditComment over
     * PostComment.
     */
    public boolean editing;

    public AddCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        EventRegistry.instance.inject(this);
        LayoutInflater.from(context).inflate(R.layout.article_comments_add_view, this);
        final View addPhoto = findViewById(R.id.comment_add_photo);
        final View addVideo = findViewById(R.id.comment_add_video);
        attachmentList = findViewById(R.id.attachment_list);
        commentText = findViewById(R.id.comment_text);
        uploadProgress = findViewById(R.id.upload_progress);

        // The upload bar works on a 0 to 100 scale.
        uploadProgress.setMax(100);

        commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 200002: text entered, 200003: text empty
                if (handler != null) {
                    final int length = s.length();
                    // Sent on every edit, not only when the field flips between empty and
                    // non-empty. For example, deleting the last character sends 200003, and
                    // CommentsThreadView then disables its post button.
                    handler.sendEmptyMessage(length > 0 ? 200002 : 200003);
                }
            }
        });

        addPhoto.setOnClickListener(new ToolbarClickListener(5, this));
        addVideo.setOnClickListener(new ActionClickListener(6, this));
        findViewById(R.id.bottom_panel).setOnClickListener(new PageClickListener(2));
    }

    /**
     * Inflates a preview row with attachToRoot false, so the row is not added to list. Callers add
     * the returned image's parent themselves, as populate does, and a click on the preview goes to
     * SwitchClickListener with the row and the model.
     */
    public final ImageView createPreview(CommentAttachment model, LinearLayout list) {
        final Context context = attachmentList.getContext();
        final View view = LayoutInflater.from(context).inflate(R.layout.add_comment_attachment_preview, list, false);
        final ImageView imageView = view.findViewById(R.id.preview);
        imageView.setOnClickListener(new SwitchClickListener(this, view, model, 3));
        return imageView;
    }

    public final void submit() {
        // The keyboard is hidden first, even when there is no thread to post to.
        InputMethodManager imm = (InputMethodManager) AppContainer.instance().appContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);

        if (commentsThread == null) {
            return;
        }

        // 200004: comment is being sent
        handler.sendEmptyMessage(200004);

        // The fields are read once into locals, and the request objects built below get these
        // values.
        final CommentLoader loader = poster;
        final CommentsThread thread = commentsThread;
        final Service service = thread.service;
        final boolean isEdit = editing;
        final Comment parent = replyTo;
        final String text = commentText.getText().toString();
        // One name serves both paths: it ends the form endpoint path (articlecomments/EditComment
        // or articlecomments/PostComment) and is passed to CommentSubmitTask.
        final String method = isEdit ? "EditComment" : "PostComment";
        Single request;
        if (ApiConfig.useFormApi()) {
            final String issueId = thread.issueId;
            final String articleId = thread.articleId;
            final String subject = thread.subject;
            SparseArray<String> errorMessages = ReportReasons.reasons;
            StringBuilder fileIds = new StringBuilder();
            // Each attachment adds a repeated fileIds field. Ids 7 and 9 give
            // "&fileIds=7&fileIds=9", and with no attachments the string stays empty.
            for (CommentAttachment attachment : attachments) {
                fileIds.append("&fileIds=");
                fileIds.append(attachment.getId());
            }
            String parentPostId;
            if (parent != null) {
                parentPostId = parent.id;
            } else {
                parentPostId = null;
            }
            String files = fileIds.toString();
            Locale locale = Locale.US;
            // Only the subject and the text are percent-encoded, while the ids are appended as
            // they are.
            String encodedSubject = URLEncoder.encode(subject);
            String encodedText = URLEncoder.encode(text);
            // For issue 12, article 34, subject "Hi there" and text "ok", the body is
            // issueId=12&articleId=34&subject=Hi+there&text=ok.
            String body = "issueId=" + issueId + "&articleId=" + articleId + "&subject="
                    + encodedSubject + "&text=" + encodedText;
            if (parentPostId != null) {
                body = body + "&parentPostId=" + parentPostId;
            }
            SimpleDateFormat dateFormat = DateFormats.defaultFormat;
            // File ids are appended only when there is at least one attachment.
            String form = !TextUtils.isEmpty(files) ? body + files : body;
            ApiRequest apiRequest = new ApiRequest(service, "articlecomments/".concat(method));
            apiRequest.body = form;
            apiRequest.contentType = "application/x-www-form-urlencoded; charset=UTF-8";
            Single<JsonElement> response = apiRequest.toSingle();
            ActionMapper mapper = new ActionMapper(1, service);
            // The JSON response is mapped through ActionMapper, built with the service, before it
            // reaches the success consumer.
            request = new SingleMap<>(response, mapper);
        } else {
            CommentSubmitTask submitTask = new CommentSubmitTask(loader, isEdit, parent, method, thread, text, attachments);
            SingleFromCallable submitSingle = new SingleFromCallable<>(submitTask);
            CreateCommentFunction createComment = new CreateCommentFunction(loader, isEdit, parent, text, attachments, thread);
            // Adapts the Kotlin function for the flat-map, so that CreateCommentFunction turns the
            // task's result into a second Single.
            FunctionAdapter adapter = new FunctionAdapter(10, (kotlin.jvm.functions.Function1) createComment);
            request = new SingleFlatMap(submitSingle, adapter);
        }
        // Only observeOn is applied in this method, with no subscribeOn, so results are delivered
        // on the main thread.
        final Single iSingle = request.observeOn(AndroidSchedulers.mainThread());
        // Success goes to EventConsumer and errors go to UiResultConsumer, and both receive this
        // view.
        final ConsumerSingleObserver observer = new ConsumerSingleObserver<>(new EventConsumer(3, this), new UiResultConsumer(0, this));
        iSingle.subscribe(observer);
        disposables.add(observer);
    }

    /**
     * Prepares the editor to edit comment: it switches to editing mode, copies the comment's
     * attachments, adds a preview for each and puts the comment's text in the field. comment
     * itself must be non-null, but its attachments may be null.
     */
    public final void populate(Comment comment) {
        replyTo = comment;
        editing = true;
        attachments.clear();

        if (comment.attachments != null) {
            attachments.addAll(comment.attachments);
        }

        attachmentList.removeAllViews();
        // The preview row is hidden when there are no attachments.
        attachmentList.setVisibility(attachments.size() > 0 ? VISIBLE : GONE);

        for (CommentAttachment attachment : attachments) {
            final ImageView imageView = createPreview(attachment, attachmentList);
            // The ImageView sits inside the inflated row, so its parent row is the view that gets
            // added.
            final View parent = (View) imageView.getParent();
            attachmentList.addView(parent);

            // Rewrites every wN-hN size segment in the URL, capping each side at
            // CommentAttachment.MAX_SIZE. If the cap were 600, "w1200-h800" would become
            // "w600-h600", and a 400x300 image would stay "w400-h300".
            Glide.with(imageView.getContext())
                    .load(attachment.url.replaceAll("w[0-9]+-h[0-9]+",
                            "w" + (attachment.width > CommentAttachment.MAX_SIZE ? CommentAttachment.MAX_SIZE : attachment.width)
                            + "-h" + (attachment.height > CommentAttachment.MAX_SIZE ? CommentAttachment.MAX_SIZE : attachment.height)))
                    .into(imageView);
        }

        commentText.setText(comment.text);
    }

    /**
     * Switches to new-comment or reply mode, with comment as the parent (null for top level).
     * Setting the empty text fires the watcher, which sends 200003 when a handler is set. Unlike
     * populate, it leaves the visibility of attachmentList unchanged.
     */
    public final void reset(Comment comment) {
        editing = false;
        replyTo = comment;
        attachments.clear();
        attachmentList.removeAllViews();
        commentText.setText("");
    }

    /**
     * Shows the progress bar and runs CommentImageUploader on the IO scheduler. The result goes to
     * CommentResultHandler with this view and the uri, and errors go to CommentErrorHandler, both
     * on the main thread.
     */
    public final void uploadAttachment(Uri uri) {
        uploadProgress.setVisibility(VISIBLE);
        final Single upload = new SingleFromCallable<>(new CommentImageUploader(this, uri))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        final ConsumerSingleObserver observer = new ConsumerSingleObserver<>(
                new CommentResultHandler(0, this, uri), new CommentErrorHandler(0, this));
        upload.subscribe(observer);
        disposables.add(observer);
    }

    public void setCommentsThread(CommentsThread threadData) {
        // submit posts nothing until this has been given a non-null thread.
        commentsThread = threadData;
    }

    /**
     * Upload progress of an attachment (comments.callbacks.CommentImageUploader). The request
     * reports only the bytes written, not the total, so the bar keeps the state uploadAttachment
     * gave it.
     */
    public static final class UploadListener implements http.MultipartRequest.ProgressListener {
        public final AddCommentView view;

        public UploadListener(AddCommentView view) {
            this.view = view;
        }

        @Override
        public void onProgress(long bytesWritten) {
        }
    }
}
