/*
 * Base presenter for an article view that loads one thumbnail per loadArticle call and pushes
 * state through three StateSubjects. Subclasses supply paging, sections, title and lifecycle
 * through the abstract methods. The pending load is held in disposables, so disposing that
 * container cancels it.
 */
package app.article3;

import android.graphics.Bitmap;

import app.actions2.ErrorHandler;
import app.di4.AppContainer;
import app.helpers.HashHelper;
import app.model2.ArticleListener;
import app.model2.ArticleSummary;
import app.model2.Section2;
import io.reactivex.internal.operators.single.SingleFromCallable;
import app.serialization.ArticleChangedEvent;

import article.vote.PageSizer;

import com.evsanor.pressreader.android.newspaperview.ViewFilter;

import io.reactivex.disposables.CompositeDisposable;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import radio.CandidateFilter;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import subjects.StateSubject;
import io.reactivex.internal.observers.ConsumerSingleObserver;

public abstract class ArticlePresenter {

    public CandidateFilter pageTracker = new HashHelper();
    public final StateSubject<ArticleListener> articleSubject = new StateSubject<>();
    public final StateSubject<ArticleChangedEvent> loadSubject = new StateSubject<>();
    public final StateSubject<Bitmap> bitmapSubject = new StateSubject<>();
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Resolved once, when the presenter is built; ThumbnailLoader reads this field when there is
     * no network.
     */
    public final PageSizer pdfCache = AppContainer.instance().getEventLogger().get();

    public void loadArticle(ArticleChangedEvent event) {
        ThumbnailLoader loader = new ThumbnailLoader(this, event.getArticle());
        // The callable runs on an io thread and its result is delivered on the main thread.
        Single single = new SingleFromCallable<>(loader)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        ErrorHandler l = new ErrorHandler(7, this);
        ViewFilter f = new ViewFilter(1);
        // ErrorHandler takes the success value and ViewFilter takes any error.
        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(l, f);
        single.subscribe(observer);
        // Added so that disposing the container cancels a load still in flight.
        disposables.add(observer);
        // Emitted straight after the subscription starts, so listeners see the event before the
        // bitmap arrives.
        loadSubject.onNext(event);
    }

    public abstract void showPages();

    public abstract void hidePages();

    public abstract void refresh();

    public abstract void release();

    public abstract void setCurrentPage(int page);

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onDestroy();

    public abstract int getPageCount();

    public abstract int getCurrentPage();

    public abstract List<ArticleSummary> getPageItems(int page);

    public abstract List<Section2> getSections();

    public abstract String getTitle();

    public abstract boolean isLoading();}
