package comments.callbacks;

import app.pdf.ArticleImageLoader;
import app.reader.toolbar.ToolbarSnapshot;
import functional.ValueConsumer;

/**
 * UiResultConsumer's default branch, moved out unchanged: it drives another version's article
 * image loader (article, loadImage, activeTask, startLoad), which this version's ArticleImageLoader
 * (a PDF document holder) does not have, and no caller selects that kind (callers use 0 and 1). Kept out
 * of the build.
 */
public final class UiResultConsumerOtherBranches implements ValueConsumer {

    public final Object target;
    public final int kind;

    public UiResultConsumerOtherBranches(final int n, final Object target) {
        this.kind = n;
        this.target = target;
    }

    @Override
    public final void accept(final Object o) {
        switch (this.kind) {
            default: {
                final ArticleImageLoader articleImageLoader = (ArticleImageLoader)this.target;
                final ToolbarSnapshot toolbarSnapshot = (ToolbarSnapshot)o;
                // Index 128 with a null payload loads the image only when the article has a
                // primary image. If the article has none, nothing happens, because this branch
                // excludes the -1 branch.
                if (toolbarSnapshot.source.equals(articleImageLoader.article) && toolbarSnapshot.index == 128 && toolbarSnapshot.payload == null) {
                    if (articleImageLoader.article.getPrimaryImage()) {
                        articleImageLoader.loadImage(true);
                        return;
                    }
                }
                else if (toolbarSnapshot.source.equals(articleImageLoader.article) && toolbarSnapshot.index == -1) {
                    // The check and the start run under the documents lock, so callers holding
                    // that lock cannot interleave between them.
                    synchronized (articleImageLoader.documents) {
                        // A load starts only when no task is active, the article has no primary
                        // image and no documents are held yet.
                        if (articleImageLoader.activeTask == null && !articleImageLoader.article.getPrimaryImage() && articleImageLoader.documents.isEmpty()) {
                            articleImageLoader.startLoad(articleImageLoader.article);
                        }
                    }
                }
            }
        }
    }
}
