package app.feed.cards;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

import app.billing.tasks.ServiceHolder;
import app.pdf.ArticleImageLoader;
import app.talverex.ViewMode;
import article.vote.PageSizer;
import feedui.HomeFeedCallbacks;
import hub.items.HubEntry;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Feed block 7: a gift campaign's card. It shows the gift's image and message and offers the
 * gifted issue: a signed-out reader asks for the gift (progress while the allocation runs), a
 * signed-in one refreshes the feed, and once the issue is in the library the card opens it.
 */
public class CampaignGiftHolder extends StaticBlockHolder {
    /** The gift message's default slot (UiResultConsumer reads it before filling the message). */
    public static final int DEFAULT_INDEX = 0;

    public final ImageView imageView;
    public final TextView messageView;
    public final View downloadView;
    public final TextView actionText;
    public final View progressView;
    public final TextView errorView;
    public final CompositeDisposable disposables = new CompositeDisposable();

    /** The campaign's dialog while one is showing (CancelDialogListener clears it). */
    public Dialog dialog;
    /** The image URL last handed to the image loader. */
    public String resolvedUrl;
    public boolean clicked;

    public final Campaign campaign = new Campaign();
    public final Gift gift = new Gift();
    /** The offered issue and whether it is in the library; read as state and as _sceneModel. */
    public final Model state = new Model();
    public final Model _sceneModel = state;
    public final Session session = new Session();
    public HomeFeedCallbacks callbacks;
    public Listener listener;

    public CampaignGiftHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.image);
        messageView = itemView.findViewById(R.id.message_text_view);
        downloadView = itemView.findViewById(R.id.download_progress);
        actionText = itemView.findViewById(R.id.open_button);
        progressView = itemView.findViewById(R.id.progress);
        errorView = itemView.findViewById(R.id.error_text);
    }

    @Override
    public void bind(Service service, HubEntry item, HomeFeedCallbacks listener, ArticleImageLoader imageLoader,
                     PageSizer articlePreviewLayoutManager, ViewMode mode) {
        callbacks = listener;
        updateState();
    }

    /** The card's link was followed. */
    public void markClicked() {
        clicked = true;
    }

    public void clearError() {
        setVisible(errorView, false);
    }

    /** The gift allocation is running: progress instead of the action. */
    public void showProgress() {
        setVisible(progressView, true);
        setVisible(actionText, false);
    }

    /** Back to the offer after a failed allocation. */
    public void reset() {
        setVisible(progressView, false);
        setVisible(actionText, true);
    }

    /** Takes the card out of the feed. */
    public void hide() {
        itemView.setVisibility(View.GONE);
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params != null) {
            params.height = 0;
            itemView.setLayoutParams(params);
        }
    }

    /** Shows the offer, or the open action once the gifted issue is in the library. */
    public void updateState() {
        setVisible(progressView, false);
        setVisible(actionText, true);
        if (state.isLoaded()) {
            setVisible(downloadView, false);
            if (actionText != null) {
                actionText.setText(R.string.menu_issue_open);
            }
        }
        if (messageView != null && gift.message != null) {
            messageView.setText(gift.message);
        }
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static final class Campaign {
        public String id = "";
    }

    public static final class Gift {
        public String imageUrl = "";
        public String message;
    }

    public static final class Model {
        /** The gifted issue is in the library. */
        public boolean _isSelected;
        public NewspaperInfo newspaperInfo;
        public String productId;

        public boolean isLoaded() {
            return _isSelected;
        }

        public NewspaperInfo getNewspaper() {
            return newspaperInfo;
        }
    }

    /** Whether the reader is signed in to the current service. */
    public static final class Session {
        public boolean isSignedIn() {
            Service service = ServiceHolder.current();
            return service != null && service.isRegisteredUser();
        }
    }

    public interface Listener {
        void onOpen(NewspaperInfo newspaper);
    }
}
