/*
 * When the element's text ends, sets the builder's current item videoUrl to basePath, a slash and
 * the text. For example, "/media" and "clip.mp4" give "/media/clip.mp4".
 */
package app.reader2;

import android.sax.EndTextElementListener;

import org.jetbrains.annotations.NotNull;

public final class ImageUrlListener implements EndTextElementListener {

    @NotNull
    public final MediaItem.MediaObjectBuilder article;

    @NotNull
    public final String basePath;

    public ImageUrlListener(@NotNull MediaItem.MediaObjectBuilder article, @NotNull String basePath) {
        this.article = article;
        this.basePath = basePath;
    }

    @Override
    public final void end(String str) {
        article.item.videoUrl = basePath + "/" + str;
    }
}
