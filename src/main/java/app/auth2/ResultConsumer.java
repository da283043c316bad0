/*
 * Acts as a single RxJava Consumer for several unrelated subscriptions. The kind, fixed at
 * construction, picks what happens to each emitted value and how object is cast. Kind 0 turns a
 * JSON auth response into an auth key for a SocialProvider.AuthCallback. Kind 1 applies a
 * GiftCampaign to a GiftedIssueCampaignFragment, wiring its ad renderer, event subscriptions,
 * colours and texts and sometimes a dialog. Kind 2 passes issues to an OrderHelper, and kinds 3
 * and 4 show an error on a comments view or a bookmark dialog. Any other kind stores the value in
 * a KeyedSubjectCache.
 */
package app.auth2;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.access.OrderHelper;
import app.ads3.AdRenderer;
import app.ads3.AdRendererRegistry;
import app.dialogs2.BookmarkEditDialog;
import app.dialogs3.ActionClickListener;
import app.dialogs3.CacheClearClickListener;
import app.dialogs3.GiftedIssueCampaignFragment;
import app.dialogs3.TaskConsumer;
import app.di4.AppContainer;
import app.dispatch2.ActionRunner;
import app.rx.KeyedSubjectCache;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView;
import java.util.HashMap;
import oauth.SocialProvider;
import app.campaign.GiftCampaign;
import app.events.EventBus;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public final class ResultConsumer implements Consumer {

	/**
	 * object must match kind; a wrong pairing fails with ClassCastException at the first emission,
	 * not here.
	 */
	public ResultConsumer(int kind, Object object) {
        this.kind = kind;
        this.object = object;
    }

    @Override
    public final void accept(Object value) {
        int processAd = 0;
        // 8 is View.GONE; it becomes 0, View.VISIBLE, only for campaign status 40.
        int openButtonVisibility = 8;

        int kind = this.kind;
        Object object = this.object;
        AdRenderer adRenderer = null;

        switch (kind) {
            default:
                ((KeyedSubjectCache) object).value = value;
                return;
            case 0:
                SocialProvider.AuthCallback callback = (SocialProvider.AuthCallback) object;
                JsonElement json = (JsonElement) value;

                if (json != null) {
                    // The response must be a JSON object. Both key spellings, isUserNew and
                    // IsUserNew, are read, and either being true marks a new user.
                    JsonObject root = json.getAsJsonObject();
                    JsonElement authKeyElement = root.get("authKey");
                    boolean isNewUser = root.has("isUserNew") && root.get("isUserNew").getAsBoolean()
                            || root.has("IsUserNew") && root.get("IsUserNew").getAsBoolean();

                    // A missing or JSON-null authKey falls through to onError(null), the same as a
                    // null response.
                    if (authKeyElement != null && !authKeyElement.isJsonNull()) {
                        callback.onSuccess(authKeyElement.getAsString(), isNewUser);
                        return;
                    }
                }

                callback.onError(null);
                break;
            case 1:
                GiftedIssueCampaignFragment fragment = (GiftedIssueCampaignFragment) object;
                GiftCampaign campaignInfo = (GiftCampaign) value;

                int buttonColor;
                TextView textView;
                androidx.appcompat.app.AlertDialog.Builder builder;
                CacheClearClickListener listener;

                int requestKey = GiftedIssueCampaignFragment.REQUEST_KEY;
                AppContainer.instance().lifecycleTrackerValue().trackCampaign(campaignInfo.campaignId);
                fragment.campaign = campaignInfo;

                String adSpecId = campaignInfo.adSpec.key;
                HashMap<String, AdRenderer.AdRendererFactory> map = AdRendererRegistry.factories;
                // The renderer comes from the factory registered for the campaign's ad spec key;
                // with no factory, presenter stays null and a connection error is shown instead.
                if (map.containsKey(adSpecId)) {
                    adRenderer = map.get(adSpecId).create();
                }
                fragment.presenter = adRenderer;

                if (adRenderer != null) {
                    View root2 = fragment.root;
                    GiftedIssueCampaignFragment fragment1 = fragment;
                    // Posted to the root view, so the renderer step runs later on the UI thread.
                    root2.post(new ActionRunner(3, fragment1));
                } else {
                    fragment.showConnectionError();
                }

                Observable observable = EventBus.instance().observeOn(AndroidSchedulers.mainThread());
                TaskConsumer taskConsumer = new TaskConsumer(0, fragment);
                io.reactivex.functions.Consumer<Throwable> cb = io.reactivex.internal.functions.Functions.ON_ERROR_MISSING;
                io.reactivex.functions.Action cb2 = io.reactivex.internal.functions.Functions.EMPTY_ACTION;
                // The subscription joins the fragment's CompositeDisposable and is disposed with
                // its other subscriptions; errors go to RxJava's default missing-handler.
                io.reactivex.disposables.Disposable d = observable.subscribe(taskConsumer, cb, cb2);

                CompositeDisposable composite = fragment.getDisposables();
                composite.add(d);

                GiftCampaign campaign = fragment.campaign;
                int backgroundColor = Color.BLACK;
                if (!TextUtils.isEmpty(campaign.backgroundColor)) {
                    // OR-ing 0xff000000 forces full opacity: "#80123456" parses to 0x80123456 and
                    // becomes 0xFF123456. An empty colour keeps black.
                    backgroundColor = 0xff000000 | Color.parseColor(campaign.backgroundColor);
                }
                fragment.root.setBackgroundColor(backgroundColor);

                // Masking with 16777215 (0xFFFFFF) keeps the colour but zeroes its alpha, so the
                // shadow fades from 0x00123456 at the top to the opaque 0xFF123456 at the bottom.
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{backgroundColor & 16777215, backgroundColor});
                fragment.customShadow.setBackground(gradientDrawable);

                String imageUrl = campaign.imageUrl;
                // Without an image URL the background image is hidden and no image subscription is
                // made.
                if (TextUtils.isEmpty(imageUrl)) {
                    fragment.imageBackground.setVisibility(View.GONE);
                } else {
                    fragment.imageBackground.setVisibility(View.VISIBLE);
                    observable = EventBus.instance().observeOn(AndroidSchedulers.mainThread());
                    CampaignImageConsumer imageConsumer = new CampaignImageConsumer(0, fragment, campaign);
                    d = observable.subscribe(imageConsumer, cb, cb2);
                    composite.add(d);
                }

                textView = fragment.userCustom1;
                // textColor is an int colour applied to the title, subtitle and disclaimer alike.
                buttonColor = campaign.textColor;
                textView.setTextColor(buttonColor);
                fragment.userCustom2.setTextColor(buttonColor);
                fragment.disclaimer.setTextColor(buttonColor);
                fragment.userCustom1.setText(campaign.title);

                String subtitle = campaign.subtitle;
                // An empty subtitle hides its view rather than showing blank text.
                if (!TextUtils.isEmpty(subtitle)) {
                    fragment.userCustom2.setText(subtitle);
                } else {
                    fragment.userCustom2.setVisibility(View.GONE);
                }

                int status = campaign.status;
                if (status == 40) {
                    openButtonVisibility = 0;
                }
                fragment.openButton.setVisibility(openButtonVisibility);

                String buttonText = campaign.buttonColor;
                // An empty button colour falls back to the app's main green resource.
                buttonColor = TextUtils.isEmpty(buttonText) ? fragment.getResources().getColor(R.color.pressreader_main_green) : Color.parseColor(buttonText);
                fragment.openButton.setBackgroundColor(buttonColor);

                // The dialog needs an activity; without one the screen stays as set up above.
                if (fragment.getActivity() == null) return;
                // The all-claimed dialog is skipped only for status 40 with issues remaining, so
                // status 40 with 0 remaining, or any other status, shows it.
                if (status == 40 && campaign.remainingIssues != 0) return;

                builder = new androidx.appcompat.app.AlertDialog.Builder(fragment.getActivity());
                builder.setTitle(R.string.campaign_all_issues_claimed);
                builder.setMessage(R.string.campaign_all_issues_claimed_description);
                listener = new CacheClearClickListener(fragment, processAd);
                builder.setPositiveButton(R.string.close, listener);

                if (AppContainer.instance().getAppInfo().config.hotspotsEnabled) {
                    builder.setNeutralButton(R.string.hotspots, new ActionClickListener(processAd, fragment));
                }
                builder.show();
                return;
            case 2:
                OrderHelper orderHelper = (OrderHelper) object;
                GetIssuesResponse response = (GetIssuesResponse) value;

                // Responses that arrive after the activity starts finishing are dropped.
                if (orderHelper.activity.isFinishing()) return;

                orderHelper.onIssuesResponse(response, null);
                return;
            case 3:
                CommentsThreadView commentsThreadView = (CommentsThreadView) object;
                Throwable error = (Throwable) value;

                int defaultValue = CommentsThreadView.DEFAULT_VALUE;
                commentsThreadView.getProgressMessage().setVisibility(View.GONE);
                // The progress message is hidden, then the error's localized text is shown as a
                // long toast.
                Toast.makeText(commentsThreadView.getContext(), error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                return;
            case 4:
                BookmarkEditDialog dialog = (BookmarkEditDialog) object;
                Throwable error2 = (Throwable) value;

                int minWidth = BookmarkEditDialog.MIN_WIDTH;
                // Progress is hidden before the error is shown on the dialog.
                dialog.hideProgress();
                dialog.showError(error2);
                break;
        }
    }

    public final int kind;
    public final Object object;
}
