/*
 * Result consumer whose behaviour is chosen by kind. Kind 0 receives the combined eligibility
 * result from TrialPresenter.loadEligibility. It either asks the user to confirm the trial or,
 * when no trial can start, refreshes core state, shows a not-eligible dialog and posts
 * TrialStateChanged. Any other kind appends a loaded page of hub entries to a home feed adapter,
 * or fetches again instead. The boolean flag means different things on the two paths. In kind 0,
 * true suppresses the confirmation dialog. In the feed path, true clears the adapter's lists
 * before appending.
 */
package app.reader.trial;

import android.content.Context;
import android.util.Pair;
import android.util.SparseArray;

import androidx.appcompat.app.AlertDialog;

import app.actions2.ConfirmClickListener;
import app.talverex.ViewMode;
import app.authorization.DialogButtonListener;
import app.di4.AppContainer;
import app.feed2.HomeFeedAdapter;
import app.homefeed.ArticleSource;
import app.reader.toolbar.TrialStateChanged;
import app.rx.SubjectHolder;
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse;
import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.registration.PromoCampaign;
import com.evsanor.pressreader.android.registration.Subscription;
import display.DisplayUtils;
import feeditem.FeedItem;
import functional.ValueConsumer;
import hub.items.HubEntry;
import android.view.ContextThemeWrapper;
import tuples.Quad;
import util.TemplateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public final class ResultHandler implements ValueConsumer {

    public final int kind;
    public final Object target;
    public final boolean flag;

    /**
     * The parameter order is flag, kind, target, unlike the other handlers, which take kind first.
     */
    public ResultHandler(boolean flag, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void accept(Object o) {

        final boolean isTrialStart = flag;

        switch (kind) {
            case 0: {
                final TrialPresenter presenter = (TrialPresenter) target;
                final Quad<SparseArray, TrialEligibilityResponse, List<Subscription>, Boolean> it = (Quad<SparseArray, TrialEligibilityResponse, List<Subscription>, Boolean>) o;
                final SparseArray<String> languages = (SparseArray<String>) it.first;
                final TrialEligibilityResponse eligibility = (TrialEligibilityResponse) it.second;
                final List<Subscription> subscriptions = it.third;

                // The first subscription carrying a promo campaign becomes the trial. An empty
                // list leaves it null, which routes to the not-eligible branch; a null list throws
                // NullPointerException.
                Subscription trial = null;
                for (Subscription subscription : subscriptions) {
                    if (subscription.promoCampaign != null) {
                        trial = subscription;
                        break;
                    }
                }
                final Context context = presenter.activity;

                // The trial path needs both a promo subscription and an eligible response. If
                // either is missing, the not-eligible dialogs are shown.
                if (trial != null && eligibility.eligible) {
                    // When the flag is true and the user is eligible, nothing is shown at all.
                    if (!isTrialStart) {
                        String message = context.getString(R.string.pressreader_7day_trial_2018_ConfirmationBody);
                        final PromoCampaign campaign = trial.promoCampaign;
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("{price}", trial.price);

                        if (campaign != null) {
                            final Calendar calendar = Calendar.getInstance();
                            // The start date is today moved forward by the campaign's duration in
                            // days. A duration of 7 gives the date a week ahead, formatted with
                            // the device locale's month abbreviation.
                            calendar.add(Calendar.DATE, campaign.duration);
                            params.put("{duration}", String.valueOf(campaign.duration));
                            final SimpleDateFormat format = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
                            params.put("{start_date}", format.format(calendar.getTime()));
                        } else {
                            // Blanking the placeholders keeps the raw {duration} and {start_date}
                            // tokens out of the message.
                            params.put("{duration}", "");
                            params.put("{start_date}", "");
                        }

                        message = TemplateUtils.replacePlaceholders(message, params);
                        final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_Pressreader), R.style.Theme_Pressreader_Info_Dialog_Alert);
                        builder.setTitle(R.string.pressreader_7day_trial_2018_ConfirmationTitle);
                        builder.setMessage(message);
                        // The positive button gets the selected trial and the eligibility
                        // response. The negative button and cancelling are both routed to handlers
                        // built with the presenter.
                        builder.setPositiveButton(R.string.pressreader_7day_trial_2018_ConfirmationOK, new TrialConfirmClickListener(presenter, trial, eligibility));
                        builder.setNegativeButton(R.string.pressreader_7day_trial_2018_ConfirmationCancel, new DialogClickHandler(0, presenter));
                        builder.setOnCancelListener(new DialogCancelHandler(0, presenter));
                        builder.show();
                    }
                } else {
                    // The fourth element is unboxed at the if below, so a null value throws
                    // NullPointerException.
                    final Boolean isUnlimited = (Boolean) it.fourth;
                    if (trial == null) {
                        for (Subscription subscription : subscriptions) {
                            if (subscription.selected) {
                                break;
                            }
                        }
                    }
                    // Core state is refreshed on every not-eligible path, before either dialog
                    // appears.
                    AppContainer.instance().getPressReaderCore().refresh();

                    // Unlimited users get a single button that runs the presenter's onSuccess
                    // through DialogClickListener kind 0. Dismissing the dialog clears the
                    // presenter's subscriptions.
                    if (isUnlimited) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_Pressreader));
                        builder.setTitle(R.string.trial_error_eligibility_title);
                        builder.setMessage(R.string.trial_error_eligibility_unlimited);
                        builder.setNegativeButton(R.string.trial_error_eligibility_unlimited_start_exploring, new DialogClickListener(0, presenter));
                        builder.setOnDismissListener(new ReleaseOnDismiss(presenter));
                        builder.show();
                    } else {
                        // Other users get a yes/no dialog; dismissing it also clears the
                        // presenter's subscriptions.
                        final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_Pressreader));
                        builder.setTitle(R.string.trial_error_eligibility_title);
                        builder.setMessage(R.string.trial_error_eligibility);
                        builder.setPositiveButton(R.string.btn_yes, new DialogButtonListener(1, presenter));
                        builder.setNegativeButton(R.string.btn_no, new ConfirmClickListener(1, presenter));
                        builder.setOnDismissListener(new CleanupOnDismiss(presenter));
                        builder.show();
                    }
                    // Posted after either not-eligible dialog is shown, but not on the trial
                    // confirmation path.
                    SubjectHolder.INSTANCE.post(new TrialStateChanged());
                }
                return;
            }
            default: {
                final HomeFeedAdapter adapter = (HomeFeedAdapter) target;
                final List<HubEntry> entries = (List<HubEntry>) o;
                // On a fresh load, both lists are emptied and the whole view is refreshed before
                // the new page is appended.
                if (isTrialStart) {
                    adapter.getItems().clear();
                    adapter.getCachedItems().clear();
                    adapter.notifyDataSetChanged();
                }

                // A refetch is only possible on tablets outside Search mode; phones always stay at
                // 0.
                int loadMore = 0;

                if (DisplayUtils.isTablet()) {
                    if (adapter.getFeedType() != ViewMode.Search) {
                        loadMore = 1;
                    }
                } else {
                    loadMore = 0;
                }

                final ArticleSource source = adapter.getSource();
                // An empty page from a source that is not yet fully loaded triggers another fetch
                // instead of rendering, and the flag is passed through.
                if (loadMore != 0 && entries.size() == 0 && !source.isLoaded()) {
                    adapter.fetchPage(true, isTrialStart);
                } else {
                    adapter.dismissLoadingFooterIfShown();
                    adapter.loading = false;
                    final LinkedList items = adapter.getItems();
                    final HubEntry placeholder = adapter.getPlaceholder();
                    // The placeholder replaces the entries when the source is fully loaded and
                    // either empty or starting with an item of type 6.
                    if (placeholder != null && source.isLoaded() &&
                            (source.getItems().size() == 0 || ((HubEntry) source.getItems().get(0)).getType() == 6)) {
                        items.add(new FeedItem(placeholder));
                        adapter.notifyItemInserted(items.size() - 1);
                    } else {
                        items.addAll(entries);
                        // The start index is computed after addAll. For example, 10 existing items
                        // plus 4 entries gives a size of 14, a start of 10 and a count of 4;
                        // Math.max keeps the start from going negative.
                        adapter.notifyItemRangeInserted(Math.max(0, items.size() - entries.size()), entries.size());
                        final Pair<Integer, Integer> pair = new Pair<Integer, Integer>(
                                Math.max(0, items.size() - entries.size()), entries.size());
                        // The same inserted range is published to the dimensions subject.
                        adapter.getDimensions().onNext(pair);
                    }
                    adapter.appendFooter();
                    adapter.loading = false;
                    final Runnable onRefresh = adapter.getOnRefresh();
                    if (onRefresh != null) {
                        // The refresh callback is cleared before it runs, so it runs only once,
                        // even if it triggers another page load.
                        adapter.setOnRefresh(null);
                        onRefresh.run();
                    }
                }
                return;
            }
        }
    }
}
