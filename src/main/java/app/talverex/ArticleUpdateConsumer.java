/*
 * Rx consumer that merges a freshly loaded article into the article already shown by the details
 * view. It rebinds the header, main image, images and content, refreshes voting and possibly the
 * gallery, and forwards the update before refreshing the view state.
 */
package app.talverex;

import android.text.TextUtils;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import app.di4.AppContainer;
import app.pdf.ArticleImageLoader;
import app.reader2.Article;
import app.reader2.Article2;
import article.vote.ArticleVotePresenter;

import java.util.ArrayList;

public final class ArticleUpdateConsumer implements io.reactivex.functions.Consumer {
    public final ArticleDetailsView view;
    public final boolean forceGallery;

    public ArticleUpdateConsumer(ArticleDetailsView view, boolean forceGallery) {
        this.view = view;
        this.forceGallery = forceGallery;
    }

    @Override
    public final void accept(Object o) {
        Article loaded = (Article) o;
        ArticleDetailsView view = this.view;
        // Loading is marked finished first, so the final updateState reflects the completed load.
        view.isLoading = false;
        Article article = view.article;
        // Reading progress restarts at zero. The other fields are copied onto the existing article
        // object, so the view keeps the same instance.
        article.readingProgress = 0.0F;
        article.title = loaded.title;
        article.subtitle = loaded.subtitle;
        article.byline = loaded.byline;
        article.body = loaded.body;
        article.summary = loaded.summary;
        article.section = loaded.section;
        article.pageName = loaded.pageName;
        article.images = loaded.images;
        article.commentCount = loaded.commentCount;
        article.voteCount = loaded.voteCount;
        article.tags = loaded.tags;
        article.relatedStories = loaded.relatedStories;
        article.authors = loaded.authors;
        article.keywords = loaded.keywords;
        // The thumbnail and article URLs keep their old values when the loaded ones are null or
        // empty.
        if (!TextUtils.isEmpty(loaded.thumbnailUrl)) {
            article.thumbnailUrl = loaded.thumbnailUrl;
        }
        if (!TextUtils.isEmpty(loaded.articleUrl)) {
            article.articleUrl = loaded.articleUrl;
        }
        article.blocks = loaded.blocks;
        view.bindHeader(view.article, view.mainImage);
        view.loadMainImage(view.getImageMaxWidth());
        view.bindImages();
        view.updateContent();
        ArticleVotePresenter votePresenter = view.votePresenter;
        if (votePresenter != null) {
            votePresenter.refresh();
        }
        // The gallery is rebuilt only when it is not yet bound or forceGallery is set.
        if (!view.isGalleryBound() || forceGallery) {
            ArrayList images = view.images;
            Article2 mainImage = view.mainImage;
            ArticleImageLoader imageLoader = view.imageLoader;
            int imageMaxWidth = view.getImageMaxWidth();
            view.imageGallery.setImages(images, mainImage, imageLoader, imageMaxWidth);
        }
        // The app-wide updater receives the loaded copy, while the view model receives the merged
        // article.
        AppContainer.getInstance().articleUpdater.get().update(loaded);
        view.viewModel.onArticleUpdated(view.article);
        view.updateState();
    }
}
