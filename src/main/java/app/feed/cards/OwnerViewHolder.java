/*
 * Feed card for a page set shared by an owner, showing a name, an avatar, page images and a
 * context menu. Binding first looks the issue up in the session store and, if it is found, binds
 * at once with its locked flag. Otherwise it fetches the page set and then the issue info, and
 * binds from the result or, on failure, with locked false. Each subscription, including one to
 * feed events, goes into pendingLoads so the no-argument bind can cancel them before the holder is
 * reused.
 */
package app.feed.cards;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.operators.single.SingleFlatMap;

import android.view.View;
import android.widget.TextView;

import app.talverex.ViewMode;
import app.catalog.ErrorAdapter;
import app.database.EventConsumer;
import app.di4.AppContainer;
import app.glide.GlideAppModule;
import app.nav.MultiArgClickListener;
import app.pdf.ArticleImageLoader;
import app.remote.PageSetRequests;
import app.rx.SubjectHolder;
import article.vote.PageSizer;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogIssue;
import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.reading.nativeflow.views.PageSetView;
import com.evsanor.pressreader.android.view.AvatarView;
import comments.CommentTarget;
import events.FeedEvent;
import feedui.HomeFeedCallbacks;
import hub.items.ContentHubItem;
import hub.items.HubEntry;

public final class OwnerViewHolder extends ParallaxSectionHolder {
  public static final int INITIAL_POSITION = 0;

  public final TextView owner;
  public final AvatarView avatar;
  public final View contextMenu;
  public final PageSetView pageSet;

  public Service service;
  public final CompositeDisposable pendingLoads = new CompositeDisposable();

  public OwnerViewHolder(View itemView) {
    super(itemView);
    this.owner = (TextView) itemView.findViewById(R.id.owner);
    this.pageSet = (PageSetView) itemView.findViewById(R.id.pages_frame);
    this.avatar = (AvatarView) itemView.findViewById(R.id.avatar);
    this.contextMenu = itemView.findViewById(R.id.image_contextMenu);
  }

  @Override
  public final void bind() {
    // Clears the page image and avatar loads and disposes every pending subscription from the
    // previous binding.
    PageSetView pageSetView = pageSet;
    GlideAppModule.clearView(pageSetView.getContext(), pageSetView.singleImageView);
    GlideAppModule.clearView(itemView.getContext(), avatar);
    pendingLoads.clear();
  }

  @Override
  public final void bind(final Service service, HubEntry item, final HomeFeedCallbacks listener,
            ArticleImageLoader imageLoader, final PageSizer pageListener, ViewMode shortArticleSettings) {
    ContentHubItem contentItem = (ContentHubItem) item;
    this.service = service;
    CommentTarget ref = contentItem.source;
    // A hit in the session store avoids any network request.
    CatalogIssue catalogItem = AppContainer.instance().getSessionStore().findIssue(null, ref.cid);
    if (catalogItem != null) {
      bindNewspaper(ref, catalogItem.locked, listener, pageListener);
    }else {
      Single pageSetRequest = PageSetRequests.getPageSet(service, ref.pageSetId);
      // The page set request feeds an issue-info request. Its JSON result goes to
      // RightToLeftConsumer and any error goes to ErrorConsumer, and both end in bindNewspaper.
      Single single = new SingleFlatMap<>(pageSetRequest, new ErrorAdapter(9, new IssueInfoRequest(service)))
          .observeOn(AndroidSchedulers.mainThread());
      ConsumerSingleObserver observer = new ConsumerSingleObserver<>(new RightToLeftConsumer(this, ref, listener, pageListener),
          new ErrorConsumer(this, ref, listener, pageListener));
      single.subscribe(observer);
      pendingLoads.add(observer);
    }
    // Listen for feed events on the main thread
    pendingLoads.add(SubjectHolder.ofType(FeedEvent.class)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new EventConsumer(2)));
  }

  /**
   * Fills the views from the reference. It is called directly from bind or from either Rx
   * consumer, and the Rx paths deliver on the main thread.
   */
  public final void bindNewspaper(CommentTarget ref, boolean locked, final HomeFeedCallbacks listener, final PageSizer pageListener) {
    owner.setText(ref.ownerName);
    pageSet.setPages(ref.pages, ref.pageHeight, locked, true, listener, pageListener);
    avatar.setAvatar(ref.ownerName, ref.ownerAvatar);
    // The context menu listener captures this reference, so it is replaced on every bind.
    contextMenu.setOnClickListener(new MultiArgClickListener(this, listener, ref, 1));
  }

}
