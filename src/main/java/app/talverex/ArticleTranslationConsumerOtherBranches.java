package app.talverex;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.operators.single.SingleMap;

import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;

import app.access.EventConsumer;
import app.access.Resource;
import app.actions2.MappingFunction;
import app.pdf.ArticleImageLoader;
import app.reader2.Article;
import app.reader2.Article2;
import app.resources.TranslationLanguages;
import comments.Comment;
import handlers.ErrorConsumer;

import java.util.ArrayList;
import java.util.Locale;

/**
 * ArticleTranslationConsumer's type 0 (a translated article applied to an ArticleDetailsView),
 * moved out unchanged: the only caller (BaseCommentsThreadView) hands type 1, and this branch reads
 * another version's ArticleDetailsView members (mainImage, pendingImages, translationStates,
 * viewModel, loadMainImage) and Article.getImages. Kept out of the build (README, left-out list).
 */
public final class ArticleTranslationConsumerOtherBranches implements io.reactivex.functions.Consumer {
    public final int type;
    public final FrameLayout view;
    public final Object argument;

    public ArticleTranslationConsumerOtherBranches(FrameLayout view, Object argument, int type) {
        this.type = type;
        this.view = view;
        this.argument = argument;
    }

    @Override
    public final void accept(Object value) {
        int type = this.type;
        Object argument = this.argument;
        FrameLayout frameLayout = this.view;
        switch (type) {
            case 0:
                {
                    ArticleDetailsView view = (ArticleDetailsView) frameLayout;
                    TranslationLanguages.Language language = (TranslationLanguages.Language) argument;
                    Article translated = (Article) value;
                    // The translated article keeps the URL of the article it replaces.
                    translated.articleUrl = view.article.articleUrl;
                    view.article = translated;
                    // Carry the translated texts over to the images that were shown before.
                    ArrayList list = new ArrayList<>();
                    // view.article is already the translated article here, so these are the
                    // translated images.
                    for (Article2 image : (ArrayList<Article2>) view.article.getImages()) {
                        Article2 mainImage = view.mainImage;
                        // A translated image with the main image's id replaces the main image with
                        // a copy carrying the new title and caption, then reloads it.
                        if (mainImage != null && image.id == mainImage.id) {
                            Article2 copy = new Article2(mainImage);
                            copy.title = image.title;
                            copy.caption = image.caption;
                            view.mainImage = copy;
                            view.loadMainImage(view.getImageMaxWidth());
                        }
                        ArrayList pendingImages = view.pendingImages;
                        if (pendingImages != null) {
                            for (Article2 original : (ArrayList<Article2>) pendingImages) {
                                String originalUrl = original.getUrl();
                                String url = image.getUrl();
                                // Images match by URL ignoring case, and two empty URLs also
                                // match; every match adds a copy, so one translated image can
                                // yield several entries.
                                if (TextUtils.isEmpty(originalUrl) && TextUtils.isEmpty(url)
                                        || !TextUtils.isEmpty(originalUrl) && originalUrl.equalsIgnoreCase(url)) {
                                    Article2 copy = new Article2(original);
                                    copy.title = image.title;
                                    copy.caption = image.caption;
                                    list.add(copy);
                                }
                            }
                        }
                    }
                    // Empty when there were no pending images or no URL matched.
                    if (list.isEmpty()) {
                        // Fall back to matching the images by position.
                        if (view.pendingImages != null && view.article.getImages().size() == view.pendingImages.size()) {
                            for (int i = 0; i < view.article.getImages().size(); i++) {
                                Article2 image = (Article2) view.article.getImages().get(i);
                                Article2 copy = new Article2((Article2) view.pendingImages.get(i));
                                copy.title = image.title;
                                copy.caption = image.caption;
                                list.add(copy);
                            }
                        } else {
                            list.addAll(view.article.getImages());
                        }
                    }
                    Article article = view.article;
                    // The merged list becomes the article's images, and pending images are cleared
                    // once merged.
                    article.images = list;
                    view.images = article.getImages();
                    view.pendingImages = null;
                    // Images are bound and content updated before the gallery gets the new list
                    // and main image.
                    view.bindImages();
                    view.updateContent();
                    ArrayList images = view.images;
                    Article2 mainImage = view.mainImage;
                    ArticleImageLoader imageLoader = view.imageLoader;
                    int imageMaxWidth = view.getImageMaxWidth();
                    view.imageGallery.setImages(images, mainImage, imageLoader, imageMaxWidth);
                    view.updateState();
                    Article2 currentImage = view.mainImage;
                    if (currentImage != null) {
                        list.add(0, currentImage);
                    }
                    // Shows the target language's name in the default locale, e.g. code "de" under
                    // an English locale gives "German".
                    String string = view.getContext()
                            .getString(R.string.translated_into,
                            new Locale(language.code).getDisplayLanguage(Locale.getDefault()));
                    ((TextView) view.findViewById(R.id.tv_translated_into)).setText(string);
                    // A Success holding TRUE marks a finished translation in the view model.
                    Resource.Success result = new Resource.Success<>(Boolean.TRUE, false);
                    view.viewModel.setTranslationResult(result, view.article);
                    // Keyed by article id and language code, so each language keeps its own state
                    // for the article.
                    view.translationStates.put(new kotlin.Pair<>(view.article.getId(), language.code), result);
                    return;
                }
        }
    }
}
