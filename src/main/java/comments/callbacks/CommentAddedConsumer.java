/*
 * Adds an uploaded image to the comment being written. It takes the server's JSON reply, notifies
 * the view's handler with message 200005, reads an artifact id and file id into a new attachment,
 * appends it and shows its preview, then loads a thumbnail into that preview with Glide.
 */
package comments.callbacks;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView;

import java.util.ArrayList;

import app.videoservice.VideoServiceRegistry;
import comments.CommentAttachment;
import functional.ValueConsumer;

public final class CommentAddedConsumer implements ValueConsumer {
    public final AddCommentView view;
    public final String imageUrl;

    public CommentAddedConsumer(AddCommentView view, String imageUrl) {
        this.view = view;
        this.imageUrl = imageUrl;
    }

    @Override
    public final void accept(Object o) {
        JsonElement element = (JsonElement) o;

        final AddCommentView view = this.view;
        view.handler.sendEmptyMessage(200005);
        JsonObject root = element.getAsJsonObject();

        CommentAttachment attachment = new CommentAttachment(0);

        // The reply may use capitalized or camel-case keys; if neither ArtifactId nor artifactId
        // is present, the attachment keeps its constructor defaults and is still added.
        if (root.has("ArtifactId")) {
            attachment.artifactId = root.get("ArtifactId").getAsLong();
            attachment.fileId = root.get("FileId").getAsString();
            root.get("Uri").getAsString();
        } else if (root.has("artifactId")) {
            attachment.artifactId = root.get("artifactId").getAsLong();
            attachment.fileId = root.get("fileId").getAsString();
            root.get("uri").getAsString();
        }

        ArrayList<CommentAttachment> attachments = view.attachments;
        attachments.add(attachment);

        // After the add the list holds at least one item, so this always yields 0 (View.VISIBLE).
        int vis = attachments.size() > 0 ? 0 : 8;
        LinearLayout layout = view.attachmentList;
        layout.setVisibility(vis);

        ImageView preview = view.createPreview(attachment, layout);
        View inflated = (View) preview.getParent();
        view.attachmentList.addView(inflated);


        // The thumbnail comes from resolving the URL passed to the constructor, not from the JSON
        // reply.
        String url = (String) VideoServiceRegistry.resolve(this.imageUrl).thumbnailUrl;

        Glide.with(preview.getContext()).load(url).into(preview);
    }
}
