/*
 * Dialog for choosing the collections an article belongs to, and for creating or deleting
 * collections. The five-argument constructor registers an OnlineCollectionLoader as the presenter;
 * onCreate inflates the layout, binds views and listeners, and loads the collections. Loads, saves
 * and deletes run as Rx streams delivered on the main thread, and each observer is kept in
 * disposables so the DismissListener can cancel them all. A shared progress dialog and the done
 * button's text, colour and enabled state reflect the current work and selection.
 */
package app.dialogs2;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import actions.DialogAction;
import app.access.AlertUtils;
import app.access.NetworkUtils;
import app.auth.CallbackDispatcher;
import app.auth.MultiActionConsumer;
import app.auth.MultiStepConsumer;
import app.authorization.ActionClickListener2;
import app.authorization.ButtonClickListener;
import app.authorization.ClickHandler;
import app.authorization.GenericClickListener;
import app.authorization.ViewClickListener2;
import app.book.BookCallable;
import app.cleanup.BookmarkResultMapper;
import app.di4.AppContainer;
import app.feed2.CollectionState;
import app.library.ResultConsumer;
import app.library.ResultConsumer2;
import app.reader.trial.EventHandler;
import app.reader2.Article;
import app.rx.SubjectHolder;
import catalog.ActionConsumer;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ServiceRequest;
import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.newspaperview.DispatchConsumer;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import devicemanagement.DismissClickListener;
import io.reactivex.disposables.CompositeDisposable;
import events.CollectionEvent;
import app.reader.toolbar.ArticleCollectionsEvent;
import handlers.DialogErrorConsumer;
import events.EventRegistry;
import java.util.HashSet;
import java.util.Set;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import app.collections.CollectionLoader;
import app.collections.OnlineCollectionLoader;
import io.reactivex.Single;
import io.reactivex.Completable;
import android.view.ContextThemeWrapper;
import app.articlecomments.CollectionsRepository;
import io.reactivex.schedulers.Schedulers;
import display.DisplayUtils;
import io.reactivex.internal.operators.single.SingleFromCallable;

import io.reactivex.internal.operators.single.SingleMap;
import io.reactivex.internal.observers.CallbackCompletableObserver;
public class BookmarkEditDialog extends BaseDialog {
    /**
     * Upper bound in pixels on the dialog width: 450 dp converted once when the class loads.
     */
    public static final int MIN_WIDTH = DisplayUtils.dpToPx(450);
    /**
     * Shared with CancelListener, which clears it on cancel. It is volatile so a write made on one
     * thread is visible on others.
     */
    public volatile ProgressDialog progressDialog;
    public LinearLayout bookmarksContainer;
    public RecyclerView bookmarksView;
    public View createLabelView;
    /**
     * Null until assigned; updateDoneButton then treats the selection as empty.
     */
    public CollectionState collectionState;
    public View labelListView;

    public View backButton;
    public TextInputLayout labelNameLayout;
    public CheckBox makePublicCheckBox;
    public View deletionView;
    public TextView createLabelButton;
    public TextView deleteLabelButton;
    public TextView titleView;
    public TextView doneButton;

    public final CompositeDisposable disposables;
    public Collection collection;
    /**
     * True when the dialog was opened with at least one collection id. It puts the done button
     * into save-or-delete mode and makes showContent reveal the deletion view.
     */
    public final boolean hasPreselected;
    /**
     * Assigned only by the five-argument constructor, and every load, save and delete goes through
     * it, so the dialog needs that constructor before onCreate runs.
     */
    public CollectionLoader presenter;
    public final Service service;

    public Set<String> labels;

    /**
     * A null or empty set leaves hasPreselected false. The dismiss listener is installed here so
     * the subscriptions are cleared however the dialog closes.
     */
    public BookmarkEditDialog(Context context, Service service, HashSet<String> hashSet) {
        super(new ContextThemeWrapper(context, R.style.Theme_Pressreader_Info_Dialog_Alert));
        this.disposables = new CompositeDisposable();
        this.service = service;
        this.hasPreselected = hashSet != null && hashSet.size() > 0;
        final BookmarkEditDialog bookmarkEditDialog = this;
        setOnDismissListener(new DismissListener(bookmarkEditDialog));
    }

    @Override
    public void resize() {
        Context host = this.getContext();
        Point screenSize = DisplayUtils.getScreenSize(host);
        WindowManager.LayoutParams newLayoutParams = new WindowManager.LayoutParams();
        newLayoutParams.copyFrom(this.getWindow().getAttributes());
        // Unlike BaseDialog, only the width changes: 90% of the screen capped at MIN_WIDTH. E.g. a
        // 1080 px screen with MIN_WIDTH 1350 gives 972. The height keeps the current window value,
        // and there is no tablet branch.
        int width = ((int) (((double) screenSize.x) * 0.9d));
        if (width > MIN_WIDTH) {
            width = MIN_WIDTH;
        }
        newLayoutParams.width = width;
        this.getWindow().setAttributes(newLayoutParams);
    }

    /**
     * Builds the presenter and registers it with the event registry. It then hands the presenter
     * the service, article and cached JSON, plus the same id set that decides hasPreselected.
     */
    public BookmarkEditDialog(Context context, Service service, JsonElement cachedJson, HashSet<String> collectionIds, Article collectionStore) {
        this(context, service, collectionIds);
        OnlineCollectionLoader onlinePresenter = new OnlineCollectionLoader();
        AppContainer.instance();
        EventRegistry.instance.register(onlinePresenter);
        onlinePresenter.service = service;
        onlinePresenter.collectionStore = collectionStore;
        onlinePresenter.cachedJson = cachedJson;
        onlinePresenter.collectionIds = collectionIds;
        this.presenter = onlinePresenter;
    }

    /**
     * Switches between the label list and the create-label screen, and always clears the
     * collection being edited.
     */
    public void setViewVisibilities(int labelListVisibility, int createLabelVisibility,
            int doneVisibility, int stringResId) {
        this.collection = null;
        this.labelListView.setVisibility(labelListVisibility);
        this.createLabelView.setVisibility(createLabelVisibility);
        this.doneButton.setVisibility(doneVisibility);
        this.titleView.setText(stringResId);
    }

    /**
     * Must run after setContentView, since every lookup reads the inflated layout. The two event
     * subscriptions at the end go into disposables, so dismissal ends them.
     */
    public void bindViews() {
        this.labelListView = this.findViewById(R.id.label_list);
        this.createLabelView = this.findViewById(R.id.create_label);
        this.createLabelButton = (TextView) this.findViewById(R.id.create_label_button);
        this.deleteLabelButton = (TextView) this.findViewById(R.id.delete_label_button);
        this.backButton = this.findViewById(R.id.dialog_back);
        this.doneButton = (TextView) this.findViewById(R.id.dialog_done);
        this.titleView = (TextView) this.findViewById(R.id.title);
        this.deletionView = this.findViewById(R.id.bookmark_deletetion_view);
        this.deletionView.setOnClickListener(new ActionClickListener2(8, this));
        this.labelNameLayout = (TextInputLayout) this.findViewById(R.id.label_name);
        this.makePublicCheckBox = (CheckBox) this.findViewById(R.id.label_make_public);
        this.bookmarksView = (RecyclerView) this.findViewById(R.id.bookmarks);
        this.bookmarksContainer = (LinearLayout) this.findViewById(R.id.bookmarks_container);
        // Orientation 1 is vertical, and the list is not reversed.
        this.bookmarksView.setLayoutManager(new LinearLayoutManager(this.getContext(), 1, false));
        this.createLabelButton.setText(AppContainer.instance().getContext().getString(R.string.collection_save).toUpperCase());
        this.deleteLabelButton.setText(AppContainer.instance().getContext().getString(R.string.btn_delete).toUpperCase());
        this.backButton.setOnClickListener(new ViewClickListener2(6, this));
        this.doneButton.setOnClickListener(new ClickHandler(7, this));
        this.createLabelButton.setOnClickListener(new GenericClickListener(6, this));
        this.deleteLabelButton.setOnClickListener(new ButtonClickListener(8, this));
        this.disposables.add(SubjectHolder.INSTANCE.ofType(ArticleCollectionsEvent.class).subscribe(new ActionConsumer(3, this)));
        this.disposables.add(SubjectHolder.INSTANCE.ofType(CollectionEvent.class).subscribe(new EventHandler(2, this)));
    }

    /**
     * Asks the presenter for its collections with toSingle(false) and maps them with
     * BookmarkResultMapper. On the main thread, success goes to ResultConsumer and failure to
     * ResultConsumer2.
     */
    public void loadBookmarks() {
        CollectionLoader presenter = this.presenter;
        Single bookmarks = presenter.toSingle(false);
        BookmarkResultMapper mapper = new BookmarkResultMapper(2, presenter);
        Single single = new SingleMap<>(bookmarks, mapper).observeOn(AndroidSchedulers.mainThread());
        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(new ResultConsumer(3, this), new ResultConsumer2(2, this));
        single.subscribe(observer);
        // Kept so that the DismissListener's clear cancels a load still in flight, and its
        // callbacks never reach a dismissed dialog.
        this.disposables.add(observer);
    }

    /**
     * Same source as loadBookmarks but unmapped, with MultiActionConsumer on success and
     * DispatchConsumer on error.
     */
    public void loadBookmarkState() {
        Single single = this.presenter.toSingle(false).observeOn(AndroidSchedulers.mainThread());
        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(new MultiActionConsumer(3, this), new DispatchConsumer(4, this));
        single.subscribe(observer);
        this.disposables.add(observer);
    }

    public void showContent() {
        this.findViewById(R.id.progressMessage).setVisibility(View.GONE);
        this.bookmarksContainer.setVisibility(View.VISIBLE);
        // The deletion view appears only when the dialog opened with preselected ids.
        if (this.hasPreselected) {
            this.deletionView.setVisibility(View.VISIBLE);
        }

        this.updateDoneButton();
    }

    public final void saveToCollections(HashSet set) {
        // The work runs on the io scheduler and results come back on the main thread.
        // DialogErrorConsumer receives failures and DialogAction runs on completion.
        Completable completion = this.presenter.loadFor(set)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
        CallbackCompletableObserver observer = new CallbackCompletableObserver(new DialogErrorConsumer(4, this), new DialogAction(1, this));
        completion.subscribe(observer);
        this.disposables.add(observer);
    }

    /**
     * Two-step delete. With confirm false it only shows a confirmation alert, whose delete button
     * calls back here with confirm true through CollectionDeleteListener; the cancel button gets a
     * DismissClickListener.
     */
    public final void deleteCollection(Collection collection, Runnable callback, boolean confirm) {
        if (!confirm) {
            Context context = this.getContext();
            int style = R.style.Theme_Pressreader_Info_Dialog_Alert;
            AlertDialog.Builder builder = new AlertDialog.Builder(context, style);
            builder.setTitle(R.string.btn_delete);
            builder.setMessage(R.string.dialogs_dlg_confirm_delete_collection);
            builder.setPositiveButton(R.string.btn_delete, new CollectionDeleteListener(this, collection, callback));
            builder.setNegativeButton(R.string.btn_cancel, new DismissClickListener(2));
            AlertDialog dialog = builder.create();
            dialog.show();
            return;
        }

        this.showProgress();
        CollectionLoader presenter = this.presenter;
        CollectionsRepository repository = presenter.fetcher;
        Service presenterService = presenter.service;
        Single single;
        // Online, the delete is sent to the service at collections/<key>/. Offline, BookCallable
        // runs against the local repository, and with no subscribeOn it runs on the calling thread
        // when subscribe is called.
        if (NetworkUtils.isConnected()) {
            String id = collection.key;
            single = new ServiceRequest(presenterService,
                    "collections/" + id + "/").execute();
        } else {
            BookCallable callable = new BookCallable(1, repository, collection);
            single = new SingleFromCallable<>(callable);
        }
        Single mainSingle = single.observeOn(AndroidSchedulers.mainThread());
        // MultiStepConsumer receives the result together with the collection and callback, and
        // CallbackDispatcher handles errors.
        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(
                new MultiStepConsumer(this, collection, callback, 1),
                new CallbackDispatcher(5, this));
        mainSingle.subscribe(observer);
        this.disposables.add(observer);
    }

    /**
     * Loads the bookmarks again, after the article's collections changed.
     */
    public void reload() {
        this.loadBookmarks();
    }

    public void hideKeyboard() {
        // Hides the soft keyboard through the bookmarks list's window, then returns to the label
        // list under the bookmark title.
        InputMethodManager manager = ((InputMethodManager) AppContainer.instance().getContext().getSystemService("input_method"));
        manager.hideSoftInputFromWindow(this.bookmarksView.getWindowToken(), 0);
        this.setViewVisibilities(View.VISIBLE, View.GONE, View.VISIBLE, R.string.bookmark);
    }

    public final void updateDoneButton() {
        // A null collectionState counts as no selected labels.
        boolean hasLabels = ((this.collectionState) != null
                ? this.collectionState.selectedLabels : new HashSet()).size() > 0;
        // Without preselection the button always reads save. It is enabled and green only when at
        // least one label is selected, and otherwise grey and disabled.
        if (!this.hasPreselected) {
            this.doneButton.setText(R.string.collection_save);
            this.doneButton.setEnabled(hasLabels);
            this.doneButton.setTextColor(this.getContext().getResources().getColor(
                    hasLabels ? R.color.pressreader_main_green : R.color.grey_1));
            return;
        }

        // With preselection the button acts only when the selection differs from the presenter's
        // and needsRefresh is true. E.g. clearing every label on a changed selection makes it read
        // delete in red, while an unchanged selection leaves it grey and disabled.
        boolean alreadyCollected = this.presenter.isSelectionUnchanged(this.collectionState != null
                ? this.collectionState.selectedLabels : new HashSet<>());
        this.doneButton.setText(hasLabels ? R.string.collection_save : R.string.btn_delete);
        this.doneButton.setEnabled(!alreadyCollected && this.presenter.needsRefresh());
        this.doneButton.setTextColor(this.getContext().getResources().getColor(
                !alreadyCollected && this.presenter.needsRefresh()
                        ? (hasLabels ? R.color.pressreader_main_green : R.color.red) : R.color.grey_1));
    }

    public final void hideProgress() {
        // The field is cleared even when the dialog was no longer showing, so the next
        // showProgress creates a fresh one.
        if (this.progressDialog != null) {
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }

            this.progressDialog = null;
        }
    }

    public final void showProgress() {
        // Reuses a dialog that is already showing, so repeated calls show only one.
        if (this.progressDialog == null || !this.progressDialog.isShowing()) {
            AlertUtils alertUtils = AppContainer.instance().getPageRepository();
            boolean outsideTouch = true;
            this.progressDialog = AlertUtils.INSTANCE.createProgressDialog(
                    this.getContext(),
                    AppContainer.instance().getContext().getResources().getString(R.string.dlg_processing),
                    outsideTouch, null);
            // Touching outside cancels the dialog, and CancelListener then nulls the field.
            this.progressDialog.setCanceledOnTouchOutside(outsideTouch);
            this.progressDialog.setOnCancelListener(new CancelListener(this));
        }
    }

    public final void showError(Throwable throwable) {
        AlertUtils alertUtils = AppContainer.instance().getPageRepository();
        // The title is the generic connection error string and the body is the throwable's
        // message, which may be null.
        Dialog receiver = AlertUtils.INSTANCE.createSimpleAlertDialog(
                this.getContext(),
                AppContainer.instance().getContext().getResources().getString(R.string.error_connection),
                throwable.getMessage());
        receiver.show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE. It has to be requested before setContentView, or
        // Android throws.
        this.requestWindowFeature(1);
        // The base class's setContentView also hooks a layout listener that calls resize on size
        // or orientation changes.
        this.setContentView(
                LayoutInflater.from(this.getContext()).inflate(R.layout.edit_bookmark_layout, null));
        this.bindViews();
        this.loadBookmarks();
        // resize is also applied directly once, after the views are bound and loading has started.
        this.resize();
    }
}
