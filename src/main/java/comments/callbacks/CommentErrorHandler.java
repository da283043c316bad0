/*
 * One consumer class serves four callbacks, chosen by kind. Kinds 0 and 1 log a Throwable and end
 * the progress shown by an add-comment view or a comments thread view. Kind 2 loads a campaign
 * gift image and ignores its argument, and any other kind cancels the target as a Cancellable. The
 * target's type must match its kind, or the cast throws ClassCastException.
 */
package comments.callbacks;

import com.bumptech.glide.Glide;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;

import app.di4.AppContainer;
import app.feed.cards.CampaignGiftHolder;
import app.image.ImageTransform;
import app.events.EventBus;
import functional.ValueConsumer;
import com.bumptech.glide.request.RequestOptions;
import logging.Logger;
import tasks.Cancellable;

public final class CommentErrorHandler implements ValueConsumer {
    public final Object target;
    public final int kind;

    public CommentErrorHandler(final int n, final Object o) {
        this.kind = n;
        this.target = o;
    }

    @Override
    public final void accept(final Object o) {
        switch (this.kind) {
            case 0: {
                final AddCommentView addCommentView = (AddCommentView)this.target;
                final Throwable t = (Throwable)o;
                int defaultValue = AddCommentView.DEFAULT_VALUE;
                Logger.log(t);
                // 8 is View.GONE, so after a failure the upload progress is removed from the
                // layout.
                addCommentView.uploadProgress.setVisibility(8);
                return;
            }
            case 1: {
                final BaseCommentsThreadView baseCommentsThreadView = (BaseCommentsThreadView)this.target;
                final Throwable t2 = (Throwable)o;
                int none = BaseCommentsThreadView.NONE;
                Logger.log(t2);
                baseCommentsThreadView.dismissProgress();
                return;
            }
            case 2: {
                final CampaignGiftHolder giftHolder = (CampaignGiftHolder)this.target;
                // Relative image paths are resolved against the configured base URL.
                if (!giftHolder.gift.imageUrl.startsWith("http")) {
                    // Example: an imageUrl of "img/a.png" becomes baseUrl + "img/a.png". The field
                    // itself is overwritten, so a later run sees the prefixed value and, as long
                    // as baseUrl starts with http, does not prefix it twice.
                    giftHolder.gift.imageUrl = ((EventBus)EventBus.getInstance().getSettings()).baseUrl + giftHolder.gift.imageUrl;
                }
                giftHolder.resolvedUrl = giftHolder.gift.imageUrl;
                Glide.with(AppContainer.instance().appContext).load(giftHolder.gift.imageUrl).apply(RequestOptions.bitmapTransform(new ImageTransform())).into(giftHolder.imageView);
                return;
            }
            default: {
                ((Cancellable)this.target).cancel();
            }
        }
    }
}
