package com.evsanor.pressreader.android.reading.nativeflow;

import access.AccessGrantedHandler;

import ads2.AdUnit;
import ads2.AdsRepository;
import ads2.ArticlePlacement;

import ads.ViewFactory;

import analytics3.ReaderEventListener;
import app.analytics.ArticleViewEvent;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import api.ArticleApi;
import app.xml.ArticleParser;
import api.FollowStateParser;
import api.UserProfileParser;

import articleui.MainImagePicker;
import article.vote.TextSizes;
import articleui.VoteController;

import imaging.BitmapScaler;

import bus.RxBus;

import busevents.ArticleUpdatedEvent;
import busevents.SubscriptionChangedEvent;

import catalog.CatalogRepository;

import channels.Channel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.reading.nativeflow.comments.RawCommentsThreadView;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;
import com.evsanor.pressreader.android.reading.nativeflow.views.RelatedStoriesView;
import com.evsanor.pressreader.android.reading.nativeflow.views.TagsPanel;
import com.evsanor.pressreader.android.reading.simple.ArticleGallery;
import com.evsanor.pressreader.android.reading.simple.ArticleImages;
import com.evsanor.pressreader.android.reading.simple.ArticleLayoutBase;
import com.evsanor.pressreader.android.view.ArticleText;
import com.evsanor.pressreader.android.view.AvatarView;
import com.evsanor.pressreader.android.view.ParallaxOverScrollView;
import com.evsanor.pressreader.android.view.ParallaxScrollView;

import common.AccessFlow;
import app.access.Resource;
import common.ResourceStates;
import common.SubscriptionState;
import common.UserNotifications;

import app.factories.AppConfiguration;

import coordinator.ParallaxToolbarCoordinator;


import filters.EventFilters;

import flow.AccessFlowDismissHandler;
import flow.AdClickHandler;
import flow.AdEventHandler;
import flow.ArticleDetailsCallback;
import flow.ArticleDetailsClickHandler;
import flow.ArticleEventObserver;
import app.talverex.ViewMode;
import app.talverex.GalleryDismissListener;
import flow.ParallaxScrollHandler;
import flow.SourceLogoTarget;
import flow.TranslatableView;
import flow.TranslationErrorHandler;

import formatting.TextFormatter;

import gallery.ArticleGalleryAdapter;

import html.EmbedSize;

import images.GlideHelper;

import app.cleanup.ImageUtils;

import app.injection.Injector;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import lambdas.CommonLambdas;

import links.Linkifier;

import services.ServiceLocator;

import app.reader2.Article;
import app.reader2.Article2;
import app.reader2.RelatedLink;
import model.ExternalImage;
import app.reader2.IntRect;
import app.reader2.LinkType;
import model.LogoImage;
import app.reader2.Issue;
import app.reader2.TextBlock;

import app.nav.AppNavigator;
import app.reader.client.android.ContextUtils;

import profiles.ProfileErrorHandler;
import profiles.ProfileLoadedHandler;
import app.issues3.SubscriptionRepository;
import app.issues3.UserProfileRepository;

import social.FollowState;
import social.UserProfile;

import touch.ScrollCoordinator;
import touch.TapTouchListener;

import imaging.ImageTransformation;

import translation.Translator;

import app.article.AutoTranslateController;

import tuples.Quadruple;

import utils.BundleAccess;
import utils.ChannelAccess;
import display.DisplayUtils;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Inherits the article field that every method here reads and replaces from ArticleLayoutBase, and
 * implements TranslatableView through the overridden loadArticleLanguage and
 * getTranslatedLanguageIso.
 */
public class ArticleDetailsView extends ArticleLayoutBase implements TranslatableView {
    /**
     * Translucent black (alpha 0x1A of 0xFF, roughly 10%) that setImageTint blends over the hero
     * image with SRC_OVER; resetTitleViews applies it each time the title views are reset.
     */
    public static final ColorDrawable overlayTint;
    /**
     * 630 dp converted to pixels once at class load with DisplayUtils.density. For example,
     * density 2.0 gives 1260 px. buildContent and the related stories use it to cap image widths,
     * so wide screens don't stretch images beyond it.
     */
    public static final int maxArticleWidth;
    /**
     * Set only by openArticleDetails when neither the bundle route nor the page route applies;
     * release() dismisses it if it exists.
     */
    public AccessFlow shareSheet;
    /**
     * Hashtag that resetTitleViews falls back to when the article has no feed section; set through
     * setExplicitHashtag.
     */
    public String explicitHashtag;
    public String sourceId;
    /**
     * The article exactly as passed to setArticle. The article field may later be replaced by a
     * translation or a refetch, and restoreArticle copies this value back.
     */
    public Article originalArticle;
    /**
     * Hero image chosen by prepareArticleImage; restoreArticle copies it back into image before
     * redrawing the hero.
     */
    public Article2 lastImage;
    /** The hero image shown (chosen in prepareArticleImage). */
    public Article2 image;
    /** The downloaded issue the article comes from, or null when it is read online. */
    public Object localItem;
    /** The post author of the article shown; this version's articles (issue articles) have none. */
    public final model.PostAuthor postAuthor = null;
    public Service service;
    public VoteController voteController;
    /**
     * ViewMode given to setArticle. SmartFlow skips the paywall and sign-in rules in
     * shouldHideBody and shouldShowSignIn, and the TextView mode drives the automatic language
     * choice at the end of setArticle.
     */
    public ViewMode mode;
    /**
     * Parsed from the social profile request started in setArticle. It stays null until that
     * request succeeds, and while it is null updateFollowButton keeps the button hidden.
     */
    public FollowState followInfo;
    /**
     * Language of the translation on screen, or null for the original. The badge click calls
     * restoreArticle only when it is non-null, and getTranslatedLanguageIso reports its iso.
     */
    public Translator.Language translationLanguage;
    public ViewFactory inlineAdFactory;
    /**
     * None of these are assigned in this class. canUseNativeComments treats sectionLoader and
     * userLoader as optional by checking them for null.
     */
    public CatalogRepository sectionLoader;
    public UserProfileRepository userLoader;
    public SubscriptionRepository homeFeedLoader;
    public ReaderEventListener imageLoader;
    public AdsRepository adRequests;
    public AutoTranslateController translationRepo;
    /**
     * Gallery dialog. showGallery creates a new one only when none exists or the previous one is
     * no longer showing, so two galleries never stack.
     */
    public Dialog dialog;
    /**
     * close() checks this for null, but popupActions, the related-story listener and
     * loadArticleLanguage call it directly, so it must be set before an article is shown or
     * translated.
     */
    public Listener listener;
    /** The article view hosts its own popups: stories open and menus show through its listener. */
    public final PopupHost popupActions = new PopupHost() {
        @Override
        public void refresh() {
            // Re-measures the article after popup-hosted content changes size.
            requestLayout();
        }

        @Override
        public void openStory(Article article) {
            listener.onArticleOpen(article);
        }

        @Override
        public void showStoryMenu(int groupPosition, int childPosition, View view, Article article) {
            listener.onItemClick(groupPosition, childPosition, view, article);
        }

        @Override
        public void dismiss() {
            close();
        }
    };
    /**
     * Fallback for getReadingMapMaxScroll while the scroll child has not been measured yet (height
     * 0).
     */
    public int savedScrollHeight;
    /**
     * Comments thread that setArticle appends to contentLayout. The next setArticle removes and
     * releases it, and release() releases it.
     */
    public RawCommentsThreadView commentsView;
    /**
     * Images still eligible for the body. It is assigned the article's own images list by cast,
     * not a copy, and removeFlowImage and the text-flow selection in buildContent take items out
     * of it.
     */
    public ArrayList flowImages;
    /**
     * The images buildContent interleaves with paragraphs. Null means not chosen yet: buildContent
     * computes it once and then reuses it, and every article swap resets it to null so the choice
     * is made again.
     */
    public ArrayList textFlowImages;
    public LinkedList galleryViews;
    /**
     * Rebuilt on each full buildContent with the inline image views. The touch handler hit-tests
     * these so that a double tap on an image does not close the article.
     */
    public ArrayList imageViewList;
    /**
     * True while loadArticle's fetch is running. updateButtons shows the progress view for it only
     * when the body is not hidden and sign-in is not shown.
     */
    public boolean isLoading;
    /**
     * The four Rx groups: lifecycleSubscriptions holds the full-article fetch and is cleared per
     * loadArticle; articleSubscriptions holds the translation request and is cleared per
     * loadArticleLanguage; subscriptions holds the bus and follow requests; commentsSubscriptions
     * holds the combined access state and is cleared per loadPageState. release() clears all four.
     */
    public final CompositeDisposable lifecycleSubscriptions;
    public final CompositeDisposable articleSubscriptions;
    public final CompositeDisposable subscriptions;
    public final CompositeDisposable commentsSubscriptions;
    /**
     * Together with the social newspaperHashtags setting, this lets resetTitleViews show a hashtag
     * even when showHashtags is off.
     */
    public boolean newspaperMode;
    /**
     * Keyed by a Pair of article key and language iso. loadArticleLanguage reads it to report a
     * cached translation state to the badge instead of Loading.
     */
    public final HashMap translatedCache;
    /**
     * Receives every touch event from dispatchTouchEvent. It marks a gesture consumed when the
     * gesture starts on the hero image, a body image or the vote area, so a double tap there does
     * not close the article.
     */
    public final TapTouchListener touchHandler;
    /**
     * Set when the article has a Continuation related link. updateButtons shows readMoreButton
     * only while this is true and no gating button is visible.
     */
    public boolean hasContinuation;
    /**
     * Rx events are pushed into these LiveData holders so that their observers, registered with
     * the constructor's lifecycleOwner, run only while that owner is active.
     */
    public final MutableLiveData<ArticleUpdatedEvent> articleObserver;
    public final MutableLiveData<TextSizes.TextScaleEvent> articleEventObserver;
    public final MutableLiveData<Resource<Quadruple<UserProfile, List<Channel>, List<Bundle>, SubscriptionState>>> translationObserver;
    /**
     * Latest combined resource of profile, channels, bundles and subscription state. It starts
     * Idle, and the access helpers below all check getData() for null before reading its parts.
     */
    public Resource<Quadruple<UserProfile, List<Channel>, List<Bundle>, SubscriptionState>> translationState;
    public final AppConfiguration appSettings;
    public final com.evsanor.pressreader.android.core.ServiceManager accountState;
    public final UserNotifications userNotification;
    public final AppNavigator pageController;
    /**
     * Assigned the same instance as readingTimer in the constructor. setArticle's finishEntry and
     * setCurrentEntry and release()'s flush therefore act on the reading timer.
     */
    public final evlenix.EvleNixTracker imageLoadTracker;
    /** Reading time of the article shown; ArticleFragment starts it on page change and flushes the page left. */
    public final evlenix.EvleNixTracker readingTimer = new evlenix.EvleNixTracker(
            app.di4.AppContainer.instance().getStatisticsUploader(), new app.analytics.ViewAnalyticsLog("Articles", 1));
    public final View tintView;
    public View scrollContainer;
    public ImageView heroImage;
    /** The header ParallaxScrollView moves at half the scroll speed (the hero image). */
    public View parallaxHeader;
    /** The furthest bottom edge of the scroll content seen so far, in px (only grows). */
    public int maxVisibleBottom;
    public final ImageView toolbarTintImage;
    public TextView titleView;
    public TextView titleOnImage;
    public TagsPanel tagsPanel;
    public final TextView hashtagView;
    public final TextView hashtagOnImage;
    public final TextView copyrightView;
    public ArticleText textContainer;
    public final View progressView;
    public final View signInButton;
    public final View paywallButton;
    public final View tryAgainButton;
    public final Button readMoreButton;
    public ArticleImages articleImages;
    public final View postAuthorView;
    public final AvatarView authorAvatar;
    public final TextView authorTitle;
    public final TextView authorDate;
    public View sourceView;
    /** Logo views of a header layout with a separate logo; this layout has none, so the logo goes beside the title and source views. */
    public TextView logoView;
    public TextView sourceIconView;
    public TextView sourceByline;
    public final TextView sourceTitle;
    public final TextView followButton;
    public TextView subTitle;
    public final TextView toolbarTitle;
    public final TextView toolbarImageTitle;
    public final TextView statsMore;
    public final View statsMoreParent;
    public final TextView statsComments;
    public final View statsCommentsParent;
    public final View statsSeparator;
    public final View statsContainer;
    public final TranslationBadgeView translationBadge;
    public LinearLayout contentLayout;
    public final Toolbar toolbar;
    public final View toolbarContainer;
    public View translationDisclaimer;
    public final RelatedStoriesView relatedStories;

    static {
        new ColorDrawable(Integer.MIN_VALUE);
        overlayTint = new ColorDrawable(0x1A00_0000);
        // DisplayUtils.density is read once when the class loads, so this pixel width doesn't
        // follow later density changes.
        maxArticleWidth = (int) (630 * DisplayUtils.density);
    }

    /**
     * Order matters here. Injection must run before any injected field is used, the layout must be
     * inflated before any findViewById, and styles are applied only after the views are found.
     * When toolbar is null, the toolbar views are looked up in this view's own layout.
     * tintContainer is only stored.
     */
    public ArticleDetailsView(Context context, AttributeSet attributeSet, Toolbar toolbar, View tintContainer, LifecycleOwner lifecycleOwner) {
        super(context, attributeSet);
        isLoading = false;
        this.lifecycleSubscriptions = new CompositeDisposable();
        this.articleSubscriptions = new CompositeDisposable();
        this.subscriptions = new CompositeDisposable();
        this.commentsSubscriptions = new CompositeDisposable();
        this.newspaperMode = false;
        this.translatedCache = new HashMap<>();
        this.touchHandler = new TapTouchListener() {
            public boolean consumed;
            public final Rect hitRect = new Rect();

            @Override
            public final void onDoubleTap() {
                // Closes only when the resource flag allows double-tap close and onDown did not
                // start on an image or the vote area.
                if (ArticleDetailsView.this.getContext().getResources().getBoolean(R.bool.article_close_on_double_tap) && !consumed) {
                    ArticleDetailsView.this.close();
                }
            }

            @Override
            public final void onDown(final MotionEvent event) {
                // Reset at the start of each gesture; the hit tests below may set it again.
                consumed = false;
                final ImageView image = ArticleDetailsView.this.heroImage;
                // Checks the hero image, then the body images, then the vote area, and stops at
                // the first view the touch falls inside.
                if (image != null && hitTest(image, event)) return;
                final ArrayList images = ArticleDetailsView.this.imageViewList;
                if (images != null) {
                    for (ImageView imageView : (ArrayList<ImageView>) images) {
                        if (hitTest(imageView, event)) return;
                    }
                }
                final View rootView = ArticleDetailsView.this.findViewById(R.id.vote_root_view);
                // The result is not needed here; hitTest sets consumed itself when the touch is
                // inside.
                if (rootView != null) hitTest(rootView, event);
            }

            public final boolean hitTest(final View v, final MotionEvent event) {
                // The rect is reused across calls so a touch does not allocate a new one.
                v.getGlobalVisibleRect(hitRect);
                if (hitRect.contains((int) event.getX(), (int) event.getY())) {
                    consumed = true;
                    return consumed;
                }
                return false;
            }

            @Override
            public final void onSingleTap() {
            }
        };
        this.hasContinuation = false;
        this.articleObserver = new MutableLiveData<>();
        this.articleEventObserver = new MutableLiveData<>();
        this.translationObserver = new MutableLiveData<>();

        // Fails with NullPointerException right away if the locator is missing, before injection
        // and the getters below depend on it.
        Objects.requireNonNull(ServiceLocator.getInstance());
        Injector.INSTANCE.getComponent().inject(this);

        // Idle until loadPageState delivers a combined state; until then the predicates see no
        // data.
        this.translationState = new Resource.Idle<>();
        this.appSettings = ServiceLocator.getInstance().getAppConfiguration();
        this.accountState = ServiceLocator.getInstance().getUserState();
        this.userNotification = ServiceLocator.getInstance().getUserNotifications();
        this.pageController = ServiceLocator.getInstance().getNavigator();
        // Shares readingTimer rather than creating a second tracker.
        this.imageLoadTracker = this.readingTimer;
        // Inflates into this view with a DayNight theme wrapper. getLayoutId is virtual, so
        // PopupArticleDetailsView picks its popup layout here even though its own constructor body
        // has not run yet.
        LayoutInflater.from(themedContext(context)).inflate(this.getLayoutId(), this);
        this.tintView = this.findViewById(R.id.details_tint);
        this.scrollContainer = this.findViewById(R.id.scroll_container);
        this.heroImage = this.findViewById(R.id.image);
        this.parallaxHeader = this.heroImage;
        this.toolbarTintImage = this.findViewById(R.id.image_toolbar_tint);
        this.titleView = this.findViewById(R.id.title);
        this.titleOnImage = this.findViewById(R.id.title_onimage);
        this.tagsPanel = this.findViewById(R.id.tags_panel);
        // With an external toolbar, the hashtag and toolbar titles live in that toolbar rather
        // than in this layout.
        this.hashtagView = toolbar == null ? this.findViewById(R.id.hashtag) : toolbar.findViewById(R.id.hashtag);
        this.hashtagOnImage = this.findViewById(R.id.hashtag_onimage);
        this.copyrightView = this.findViewById(R.id.copyright);
        this.textContainer = this.findViewById(R.id.text);
        this.progressView = this.findViewById(R.id.progress);
        this.signInButton = this.findViewById(R.id.sign_in_button);
        this.paywallButton = this.findViewById(R.id.paywall_button);
        this.tryAgainButton = this.findViewById(R.id.try_again_button);
        this.readMoreButton = this.findViewById(R.id.read_more_button);
        this.articleImages = this.findViewById(R.id.articleImages);
        this.postAuthorView = this.findViewById(R.id.post_author);
        this.authorAvatar = this.findViewById(R.id.post_author_avatar);
        this.authorTitle = this.findViewById(R.id.post_author_title);
        this.authorDate = this.findViewById(R.id.post_author_date);
        this.sourceView = this.findViewById(R.id.source);
        this.sourceByline = this.findViewById(R.id.source_byline);
        this.sourceTitle = this.findViewById(R.id.source_title);
        this.followButton = this.findViewById(R.id.post_author_follow);
        this.subTitle = this.findViewById(R.id.subTitle);
        this.toolbarTitle = toolbar == null ? this.findViewById(R.id.article_title) : toolbar.findViewById(R.id.article_title);
        this.toolbarImageTitle = toolbar == null ? this.findViewById(R.id.article_title_img) : toolbar.findViewById(R.id.article_title_img);
        this.statsMore = this.findViewById(R.id.stats_more);
        this.statsMoreParent = this.findViewById(R.id.stats_more_parent);
        this.statsComments = this.findViewById(R.id.stats_comments);
        this.statsCommentsParent = this.findViewById(R.id.stats_comments_parent);
        this.statsSeparator = this.findViewById(R.id.stats_separ);
        this.statsContainer = this.findViewById(R.id.stats_container);
        this.translationBadge = this.findViewById(R.id.article_translation_badge_view);
        // These styles are set once here; applyTextStyle sets them again whenever the text scale
        // changes.
        TextSizes.applyHeadlineStyles(titleView, this.subTitle, null, null);
        if (titleOnImage != null) TextSizes.applyHeadlineStyle(titleOnImage);
        if (this.sourceByline != null) TextSizes.applyBylineStyle(this.sourceByline);
        if (this.sourceTitle != null) TextSizes.applyTitleStyle(this.sourceTitle);
        if (this.copyrightView != null) TextSizes.applyBylineStyle(this.copyrightView);
        this.contentLayout = this.findViewById(R.id.article_content);

        // Image taps in the gallery strip go through the same click handler that the tags panel
        // gets in bindArticleInfo.
        articleImages.setListener(new ArticleDetailsClickHandler(this));
        this.applyTextStyle();

        this.toolbar = toolbar == null ? this.findViewById(R.id.toolbar) : toolbar;
        this.toolbarContainer = tintContainer;
        // isPopupLayout decides between the close icon and the back arrow; the popup subclass
        // overrides it with a screen-width rule.
        if (this.isPopupLayout()) {
            this.toolbar.setNavigationIcon(R.drawable.ic_close);
        } else {
            this.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        }
        this.toolbar.setNavigationOnClickListener(v -> ArticleDetailsView.this.close());
        this.translationDisclaimer = this.findViewById(R.id.translation_disclaimer);
        this.relatedStories = this.findViewById(R.id.related_stories);

        final TextView showOriginal = this.translationDisclaimer.findViewById(R.id.tv_show_original);
        // 8 is Paint.UNDERLINE_TEXT_FLAG, so the link text is underlined. setPaintFlags replaces
        // any other paint flags the view had.
        showOriginal.setPaintFlags(8);
        showOriginal.setOnClickListener(v -> ArticleDetailsView.this.restoreArticle());
        this.signInButton.setOnClickListener(v -> openArticleDetails(ArticleDetailsView.this));
        this.tryAgainButton.setOnClickListener(v -> ArticleDetailsView.this.loadArticle(true));
        this.paywallButton.setOnClickListener(v -> openPage(ArticleDetailsView.this));
        // The info icon forwards to the badge's click, so it restores the original whenever a
        // translation is shown.
        this.translationDisclaimer.findViewById(R.id.iv_translated_info).setOnClickListener(v -> this.translationBadge.performClick());
        articleObserver.observe(lifecycleOwner, new ArticleEventObserver(this));
        articleEventObserver.observe(lifecycleOwner, event -> this.applyTextStyle());
        // shouldHideBody, shouldShowSignIn and updateButtons all depend on translationState, so
        // every new combined state rebuilds the body and the buttons.
        translationObserver.observe(lifecycleOwner, state -> {
            this.translationState = state;
            buildContent();
            updateButtons();
        });
        // Turns hyphenation off on the header views; createTextView and the inline image captions
        // check the same setting for their views.
        if (ServiceLocator.getInstance().getAppConfiguration().articleSettings.disableHyphenation) {
            this.toolbarTitle.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
            this.subTitle.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
            this.titleView.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
        }

        // Bus events are moved to the main thread first, because MutableLiveData.setValue must be
        // called on the main thread.
        this.subscriptions.add(RxBus.INSTANCE.listen(ArticleUpdatedEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(articleObserver::setValue));
        this.subscriptions.add(RxBus.INSTANCE.listen(SubscriptionChangedEvent.class).filter(CommonLambdas.SUBSCRIPTION_FILTER).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> this.updateButtons()));
    }

    /**
     * Handler of the sign-in button. The first condition groups as (requires subscription and
     * native comments) or translatable. That case opens the bundle picker with the user's
     * subscribed cids; otherwise the page is opened if configured; otherwise an AccessFlow dialog
     * is started for the issue's cid.
     */
    public static void openArticleDetails(ArticleDetailsView articleDetailsView) {
        if (articleDetailsView.requiresSubscription() && articleDetailsView.canUseNativeComments() || articleDetailsView.isTranslatable()) {
            // Reads the profile part of the combined state, so this branch expects
            // translationState to already hold data.
            final ArrayList cids = articleDetailsView.translationState.getData().first.subscribedCids;
            final android.os.Bundle bundle = new android.os.Bundle();
            bundle.putStringArrayList("cids", new ArrayList<>(cids));
            articleDetailsView.getPageController().openBundles(articleDetailsView.getDialogRouter(), bundle);
        } else if (articleDetailsView.appSettings.subscription.openPageForSubscription) {
            articleDetailsView.getPageController().openPage(articleDetailsView.getContext());
        } else {
            (articleDetailsView.shareSheet = ServiceLocator.getInstance().createAccessFlow(ContextUtils.getActivity(articleDetailsView.getContext())))
                    .init(articleDetailsView.article.issue.getCid(), articleDetailsView.service);
            final AccessFlow accessFlow = articleDetailsView.shareSheet;
            accessFlow.config.fromArticle = true;
            accessFlow.onSuccess = new AccessGrantedHandler(articleDetailsView);
            // The flow's success, cancel and dismiss handlers are set before show() so none of its
            // outcomes is missed.
            accessFlow.allowSkip = true;
            accessFlow.onCancel = new ArticleDetailsCallback(articleDetailsView);
            accessFlow.onDismiss = new AccessFlowDismissHandler(articleDetailsView);
            accessFlow.show();
        }
    }

    /**
     * Formats the date with the date_format_2 pattern in the default locale. It uses the issue
     * when the article has one and the post author otherwise.
     */
    private String getDate() {
        String dateFormatStr = getResources().getString(R.string.date_format_2);
        Article article = this.article;
        Issue sourceInfo = article.issue;
        String sourceInfoDateStr = sourceInfo != null ? sourceInfo.formatDate(dateFormatStr, Locale.getDefault()) : postAuthor.formatDate(dateFormatStr, Locale.getDefault());
        return sourceInfoDateStr;
    }

    /**
     * Height of the window's visible frame, which leaves out the areas covered by system bars.
     * Before layout that frame can be empty (height 0), and then the full display height is used.
     */
    private int getImageMaxHeight() {
        Rect visibleRect = new Rect();
        ContextUtils.getActivity(getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);
        int height = visibleRect.height();
        if (height == 0) {
            height = getResources().getDisplayMetrics().heightPixels;
        }
        return height;
    }

    /**
     * Casts to LinearLayout.LayoutParams, so sourceTitle must sit in a LinearLayout.
     * bindArticleInfo sets the margin to 22 dp for text and to 0 when a logo replaces the text.
     */
    private void setSourceTitleMargin(int topMargin) {
        View s1 = sourceTitle;
        if (s1 != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) s1.getLayoutParams();
            layoutParams.topMargin = topMargin;
            sourceTitle.setLayoutParams(layoutParams);
        }
    }

    public final boolean isFeatureEnabled() {
        return ServiceLocator.getInstance().getAppConfiguration().subscription.enabled;
    }

    /**
     * Sizes the hero to the image's aspect ratio, capped at 67% of the display height, then loads
     * it with Glide. A width of 0 means layout has not happened yet, so the call is posted to run
     * again with getImageMaxWidth. Without an image or bounds, the hero is hidden and the titles
     * are reset.
     */
    public final void updateHeroImage(final int maxImageWidth) {
        if (maxImageWidth == 0) {
            post(() -> updateHeroImage(getImageMaxWidth()));
            return;
        }
        final WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        final DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        final Article2 current = image;
        if (current != null) {
            final IntRect size = current.bounds;
            if (size != null) {
                // Example: width 1080 and bounds 800x600 give 1080 * 600 / 800 = 810 px. On a 2400
                // px display the cap is 1608, so the height is 810.
                final int heightPx = (int) Math.min((int) (maxImageWidth * 1f * size.height / size.width), metrics.heightPixels * 0.67f);
                heroImage.setVisibility(View.VISIBLE);
                heroImage.getLayoutParams().height = heightPx;
                heroImage.requestLayout();
                // Opens the gallery at this image. For logo images this is replaced below by a
                // click that opens the logo's link.
                heroImage.setOnClickListener(view -> showGallery(current));

                if (current instanceof LogoImage) {
                    // A zero height from the ratio would collapse the view, so the logo falls back
                    // to wrap_content.
                    if (heightPx == 0) {
                        heroImage.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    }
                    Glide.with(this.getContext()).asBitmap().load(current.getUrl())
                            .into(new com.bumptech.glide.request.target.CustomTarget() {
                                @Override
                                public final void onResourceReady(Object o, com.bumptech.glide.request.transition.Transition d_) {
                                    final Bitmap bitmap = (Bitmap) o;
                                    final ExternalImage scaleSize = ((LogoImage) current).image;
                                    // Scales to the larger of the logo's declared width and
                                    // height. When both are 0, maxImageWidth is used, e.g. 1080 x
                                    // 1080.
                                    int targetLogoSize = Math.max(scaleSize.width, scaleSize.height);
                                    if (targetLogoSize == 0) {
                                        targetLogoSize = maxImageWidth;
                                    }
                                    final Bitmap result = BitmapScaler.scale(bitmap, targetLogoSize, targetLogoSize);
                                    result.prepareToDraw();
                                    ArticleDetailsView.this.heroImage.setImageBitmap(result);
                                }

                                @Override
                                public final void onLoadCleared(Drawable drawable) {
                                }
                            });
                    heroImage.setOnClickListener(v -> openLink(((LogoImage) current).image));
                } else {
                    final String logMessage = maxImageWidth + " / " + current.bounds.width + " > 1 && " + this.localItem + " == null";
                    timber.log.Timber.d(logMessage, new Object[0]);
                    // Integer division, so this branch runs only when the slot is at least twice
                    // the image width and the article is read online. For example, 1080 / 500 = 2
                    // takes the thumbnail load, while 1080 / 600 = 1 takes the cross-fade load.
                    if (maxImageWidth / current.bounds.width > 1 && this.localItem == null) {
                        Glide.with(heroImage)
                                .load(current.getUrl())
                                .priority(Priority.IMMEDIATE)
                                .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new ImageTransformation()))
                                .thumbnail(Glide.with(heroImage).load(current.getUrl())
                                        .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new ImageTransformation())))
                                .into(heroImage);
                    } else {
                        Glide.with(heroImage)
                                .load(current.getUrl())
                                .priority(Priority.IMMEDIATE)
                                .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new ImageTransformation()))
                                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                                .into(heroImage);
                    }
                }
                // The caption follows whichever image is now the hero.
                updateCaption(current);
                return;
            }
        }
        // Reached when there is no hero image or it has no bounds; updateCaption then hides the
        // caption.
        heroImage.setVisibility(View.GONE);
        resetTitleViews();
        updateCaption(image);
    }

    /**
     * True when an article is present and the social settings require premium.
     */
    public final boolean canShowTranslation() {
        return this.hasArticle() && this.appSettings.social.premiumRequired;
    }

    /**
     * Same as canShowTranslation but also requires that the subscription state is not premium
     * (isTranslationPending false).
     */
    public final boolean isTranslatable() {
        return this.hasArticle() && this.appSettings.social.premiumRequired && !this.isTranslationPending();
    }

    public final boolean requiresSubscription() {
        return this.hasArticle() && this.appSettings.social.accessType == AppConfiguration.AccessType.RequiresSubscription;
    }

    /**
     * Decides whether only a preview paragraph is shown. SmartFlow always falls back to
     * article.locked. In the Bookmarks feed with subscription gating, the body is shown only once
     * the access state has loaded and the user has access or a channel or bundle match. Other
     * feeds show it once the state has loaded and any match or pending premium exists; anything
     * else uses article.locked.
     */
    public final boolean shouldHideBody() {
        if (this.mode != ViewMode.SmartFlow) {
            if (this.appSettings.reading.feedType == AppConfiguration.FeedType.Bookmarks) {
                if (requiresSubscription() && (canUseNativeComments() || canShowTranslation())) {
                    boolean hide = true;
                    if (ResourceStates.isSuccess(translationState)) {
                        if (canShowTranslation() && isTranslationPending()
                                || requiresSubscription() && (translationState.getData() == null ? false : translationState.getData().fourth.hasAccess())) {
                            return false;
                        }
                        // Still hidden unless native comments are usable and either a subscribed
                        // channel or a subscribed bundle matches.
                        if (canUseNativeComments() && (hasTranslationSource() || hasTranslationMatch())) {
                            hide = false;
                        }
                    }
                    return hide;
                }
                return article.locked;
            }
            if (requiresSubscription() && canUseNativeComments() || canShowTranslation()) {
                // While the combined state is loading or failed, the body stays hidden.
                return ResourceStates.isSuccess(translationState) && (hasTranslationSource() || hasTranslationMatch() || isTranslationPending()) ? false : true;
            }
            return article.locked;
        }
        return article.locked;
    }

    /**
     * Opens a full-screen gallery over all of the article's images, starting at selectedImage's
     * index in article.images (found by equals). The dismiss listener is given the gallery view.
     */
    public final void showGallery(Article2 selectedImage) {
        if (selectedImage != null) {
            if (this.dialog == null || !this.dialog.isShowing()) {
                this.dialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar);
                final ArticleGallery gallery = new ArticleGallery(getContext(), null);
                this.dialog.setContentView(gallery);
                this.dialog.setOnDismissListener(new GalleryDismissListener(gallery));
                final List<Article2> images = article.images;
                gallery.setAdapter(new ArticleGalleryAdapter(gallery, images, localItem));
                gallery.setCurrentItem(((ArrayList) images).indexOf(selectedImage));
                this.dialog.show();
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the view start the activity even when its context is not an
     * activity.
     */
    public final void openLink(ExternalImage link) {
        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link.linkUrl)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public final void bindArticleInfo() {
        //bind title
        if (TextUtils.isEmpty(article.getTitle())) {
            this.titleView.setVisibility(View.GONE);
            this.titleOnImage.setVisibility(View.GONE);
        } else {
            this.setTitles();
        }

        //bind subtitle
        if (TextUtils.isEmpty(article.subtitle)) {
            this.subTitle.setVisibility(View.GONE);
        } else {
            final Spannable text = this.formatText(article.subtitle);
            this.subTitle.setText(text);
            this.subTitle.setVisibility(View.VISIBLE);
        }

        //bind source title
        setSourceTitleMargin((int) (22 * DisplayUtils.density));
        final boolean showSource = appSettings.social.showSource;
        // Without an issue the source header needs both showSource and a post author; in SmartFlow
        // it also needs a byline.
        if (article.issue == null && (!showSource || postAuthor == null)) {
            this.sourceView.setVisibility(View.GONE);
        } else if (!this.hasSourceTitle() && this.mode == ViewMode.SmartFlow) {
            this.sourceView.setVisibility(View.GONE);
        } else {
            if (this.sourceView != null) {
                this.sourceView.setVisibility(View.VISIBLE);
            }
            if (this.sourceByline != null) {
                if (this.hasSourceTitle()) {
                    // Byline and date joined by a middle dot, e.g. "Jane Roe · 12 March";
                    // linkified when the setting allows it.
                    final String byline = article.byline.text + " \u00b7 " + this.getDate();
                    this.sourceByline.setText(byline);
                    if (isLinkifyEnabled()) {
                        Linkifier.linkify(sourceByline);
                    }
                } else {
                    this.sourceByline.setText(this.getDate());
                }
            }
            // The header is touched only when it is not suppressed by the title-over-image setting
            // and only while sourceTitle is visible.
            if (!isSourceHeaderHidden()) {
                if (this.sourceTitle != null && this.sourceTitle.getVisibility() == View.VISIBLE) {
                    this.sourceTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    this.sourceTitle.setText(this.article.issue != null ? this.article.issue.getTitle() : postAuthor.getName());
                    // The logo choice, in priority order: the app logo tinted with colorPrimary
                    // (when overlay is on or there is no issue), then the downloaded issue's logo
                    // file, then a remote logo sized for a 24 dp height.
                    if (isOverlayEnabled() || article.issue == null) {
                        // mutate() gives this drawable its own state, so the tint does not change
                        // other users of the same resource.
                        final Drawable logo = getResources().getDrawable(R.drawable.logo_toolbar).mutate();
                        final TypedValue typedValue = new TypedValue();
                        getContext().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                        androidx.core.graphics.drawable.DrawableCompat.setTint(logo, typedValue.data);
                        sourceTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, logo);
                        sourceTitle.setText(null);
                        setSourceTitleMargin(0);
                    } else if (article.issue.getIssue() != null && article.issue.getIssue().getLogoFile().exists()) {
                        try {
                            Bitmap bm = BitmapFactory.decodeFile(article.issue.getIssue().getLogoFile().getAbsolutePath());
                            sourceTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, new BitmapDrawable(toolbarTitle.getResources(), bm));
                            sourceTitle.setText(null);
                            setSourceTitleMargin(0);
                        } catch (Throwable th) {
                            timber.log.Timber.e(th);
                        }
                    } else if (article.issue.hasImageUrl()) {
                        final int logoSize = (int) (24 * DisplayUtils.density);
                        final String logoUrl = article.issue.getImageUrlForHeight(logoSize);
                        Glide.with(toolbarTitle.getContext())
                                .asBitmap()
                                .load(logoUrl)
                                .into(new SourceLogoTarget(this));
                    }
                }
            }
        }

        //bind hashtags
        if (this.tagsPanel != null) {
            // An empty tag list hides the panel but still installs the listener and the empty
            // list.
            final int visibility = article.tags.size() == 0 ? View.GONE : View.VISIBLE;
            tagsPanel.setClickable(true);
            tagsPanel.setListener(new ArticleDetailsClickHandler(this));
            tagsPanel.setTags(article.tags);
            tagsPanel.setVisibility(visibility);
        }

        //bind copyright label
        if (!TextUtils.isEmpty(article.copyright)) {
            this.copyrightView.setText(article.copyright);
            if (isLinkifyEnabled()) {
                Linkifier.linkify(this.copyrightView);
            }
        } else {
            this.copyrightView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the body in textContainer from the current article. Gated articles get a single
     * preview paragraph and stop there. Otherwise the method chooses which images flow into the
     * text, then adds the summary, each paragraph with any inline ads, and the flow images spaced
     * evenly between the paragraphs. Every image is at most min(maxArticleWidth, screen width)
     * wide.
     */
    public final void buildContent() {
        final int maxImageSize = Math.min(maxArticleWidth, getImageMaxWidth());
        try {
            final int maxWidth = maxImageSize;
            textContainer.removeAllViews();

            // True when sign-in is needed or the body is hidden; in that case only a preview is
            // built.
            final boolean visibleParagraphs = shouldShowSignIn() || shouldHideBody();
            List paragraphs;
            if (visibleParagraphs) {
                final ArrayList allParagraphs = (ArrayList) article.getAllContentBlocks();
                final ArrayList preview = new ArrayList<>(1);
                paragraphs = preview;
                if (!allParagraphs.isEmpty()) {
                    TextBlock plainParagraph = null;
                    // Prefers the first block without markup for the preview; if every block has
                    // markup, the first block is used.
                    for (Object candidate : allParagraphs) {
                        if (((TextBlock) candidate).markups.isEmpty()) {
                            plainParagraph = (TextBlock) candidate;
                            break;
                        }
                    }
                    if (plainParagraph != null) {
                        preview.add(plainParagraph);
                    } else {
                        paragraphs = allParagraphs.subList(0, 1);
                    }
                }
            } else {
                paragraphs = article.getAllContentBlocks();
            }

            // Runs before the preview return so the hero image never repeats inside the body,
            // whichever path is taken.
            if (image != null) removeFlowImage(image);
            textContainer.setListener(new ArticleDetailsCallback(this));
            textContainer.setArticleViews(
                    this.titleView,
                    this.subTitle,
                    this.sourceByline,
                    this.copyrightView);

            if (visibleParagraphs) {
                final TextView textView = this.createTextView((TextBlock) paragraphs.get(0));
                // A negative previewLines leaves the line count unlimited.
                final int limitLines = this.appSettings.reading.previewLines;
                if (limitLines >= 0) {
                    textView.setLines(limitLines);
                }
                textContainer.addView(textView);
                return;
            }

            //create flow images
            imageViewList = new ArrayList<>();
            // Chooses the flow images once per article. An image qualifies if, scaled to maxWidth,
            // it is shorter than 90% of the visible height and its height is over 25% of its
            // width. Example: maxWidth 1080 and height limit 2000: 1000x800 scales to 864 < 1800
            // and 800 > 250, so it is chosen; 1000x200 fails 200 > 250. Selection stops at one
            // fewer image than there are paragraphs.
            if (this.textFlowImages == null && !article.getAllContentBlocks().isEmpty() && !visibleParagraphs) {
                this.textFlowImages = new ArrayList<>(this.flowImages.size());
                final int maxHeightPx = getImageMaxHeight();
                for (Article2 flowImage : (ArrayList<Article2>) this.flowImages) {
                    IntRect size = flowImage.bounds;
                    final int imageHeight = size.height;
                    final int imageWidth = size.width;
                    if (maxWidth * 1f / imageWidth * imageHeight < maxHeightPx * 0.9 && imageHeight > imageWidth * 0.25) {
                        this.textFlowImages.add(flowImage);
                    }
                    if (this.textFlowImages.size() == paragraphs.size() - 1) {
                        break;
                    }
                }
                // Chosen images leave flowImages so the gallery strip doesn't show them a second
                // time.
                for (Article2 flowImage : (ArrayList<Article2>) this.textFlowImages) {
                    this.flowImages.remove(flowImage);
                }
            }

            //create article annotation if exists
            if (article.summary != null && !TextUtils.isEmpty(article.summary.text)) {
                textContainer.addView(createParagraphView(article.summary));
            }

            //paragraphs between inline images
            float paragraphSpace;
            if (this.textFlowImages != null && this.textFlowImages.size() > 0) {
                // Paragraphs per gap. For example, 9 paragraphs and 2 images give 3.0, so the
                // images land after the 3rd and 6th paragraphs (9/3 rounds to 3 but imageCounter
                // caps at 2).
                paragraphSpace = paragraphs.size() * 1f / (this.textFlowImages.size() + 1);
            } else {
                paragraphSpace = 0;
            }
            float paragraphCounter = 0;

            for (int imageCounter = 0, i = 0; i < paragraphs.size(); i++) {
                final TextBlock p = (TextBlock) paragraphs.get(i);
                final int type = p.kind;
                // Block kinds: 1 is the annotation style also used for the summary, 2 is a header,
                // 3 is an HTML embed, and any other kind is body text with its markups.
                if (type == 1) {
                    textContainer.addView(this.createParagraphView(p));
                } else if (type == 2) {
                    textContainer.addView(this.createHeaderView(p));
                } else if (type == 3) {
                    textContainer.addView(this.createWebView(p));
                } else {
                    textContainer.addView(this.createTextView(p));
                }
                for (AdUnit.InlineAd request : this.adRequests.getInlineAds(ArticlePlacement.ARTICLE)) {
                    // Inline positions are 1-based. Position 3 puts the ad after the block at
                    // index 2, i.e. after the third block.
                    if (request != null && i == request.getInlinePosition() - 1) {
                        final Context context = this.getContext();
                        final FrameLayout layout = new FrameLayout(context);
                        layout.addView(inlineAdFactory.createView(
                                this.getContext(),
                                request,
                                AdClickHandler.INSTANCE,
                                AdEventHandler.INSTANCE,
                                AdEventHandler.INSTANCE,
                                AdEventHandler.INSTANCE));
                        final int padding = (int) (15 * DisplayUtils.density);
                        layout.setPadding(0, padding, 0, padding);
                        textContainer.addView(layout);
                    }
                }
                paragraphCounter += 1f;
                // An image goes in whenever the count of paragraphs passed, divided by the
                // spacing, exceeds the images already placed. With spacing 3.0, counter 3 gives 1
                // > 0 so image 0 is placed, and counter 6 gives 2 > 1 so image 1 is placed.
                if (this.textFlowImages != null && this.textFlowImages.size() > 0 && paragraphSpace != 0 && (int) (paragraphCounter / paragraphSpace) > imageCounter && imageCounter < this.textFlowImages.size()) {
                    final Article2 flowImage = (Article2) this.textFlowImages.get(imageCounter);
                    imageCounter++;
                    final ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(themedContext(textContainer.getContext())).inflate(R.layout.article_flow_layout_text_image, textContainer, false);
                    final ImageView imageView = viewGroup.findViewById(R.id.image);
                    if (maxWidth > 0) {
                        final IntRect size = flowImage.bounds;
                        final float imageHeight = size.height;
                        // Keeps the aspect ratio at maxWidth. For example, maxWidth 1000 and an
                        // image of 800x600 give 750.
                        final int height = (int) (maxWidth * 1.0f / size.width * imageHeight);
                        imageView.setLayoutParams(new RelativeLayout.LayoutParams(maxWidth, height));
                    } else {
                        imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    }
                    viewGroup.setOnClickListener(v -> this.showGallery(flowImage));
                    final TextView tv = viewGroup.findViewById(R.id.image_title);
                    if (tv != null) {
                        if (flowImage.caption != null && !TextUtils.isEmpty(flowImage.caption.text)) {
                            tv.setText(flowImage.caption.text);
                            tv.setVisibility(View.VISIBLE);
                        }
                    }
                    if (ServiceLocator.getInstance().getAppConfiguration().articleSettings.disableHyphenation) {
                        tv.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
                    }
                    final RequestManager requestManager = Glide.with(imageView);
                    // The URL asks for an image at maxWidth, so the download matches the slot.
                    final String url = ImageUtils.buildImageUrl(flowImage, maxWidth, true);
                    timber.log.Timber.d("Creating online url %s", new Object[]{url});
                    requestManager.load(url).into(imageView);
                    imageViewList.add(imageView);
                    textContainer.addView(viewGroup);
                }
            }

            //insert another article images
            final ArrayList extraImages = null;
            if (extraImages != null) {
                for (ExternalImage url : (ArrayList<ExternalImage>) extraImages) {
                    if (image instanceof LogoImage && ((LogoImage) image).image.equals(url)) {
                        continue;
                    }
                    galleryViews = new LinkedList<>();
                    final ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.article_flow_layout_text_image, textContainer, false);
                    final ImageView imageView = viewGroup.findViewById(R.id.image);
                    if (maxWidth > 0 && url.height > 0 && url.width > 0) {
                        final float imageHeight = url.height;
                        final int height = (int) (maxWidth * 1.0f / url.width * imageHeight);
                        imageView.setLayoutParams(new RelativeLayout.LayoutParams(maxWidth, height));
                    } else {
                        imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    }
                    galleryViews.add(imageView);
                    imageViewList.add(imageView);
                    viewGroup.setOnClickListener(v -> openLink(url));

                    Glide.with(getContext()).asBitmap().load(url.imageUrl)
                            .into(new com.bumptech.glide.request.target.CustomTarget() {
                                @Override
                                public final void onResourceReady(Object o, com.bumptech.glide.request.transition.Transition d_) {
                                    final Bitmap bitmap = (Bitmap) o;
                                    final Point size = DisplayUtils.getScreenSize(ArticleDetailsView.this.getContext());
                                    int maxSize = Math.max(url.width, url.height);
                                    if (maxSize == 0) {
                                        final int width = maxWidth;
                                        maxSize = Math.max(width == 0 ? size.x : width, width == 0 ? size.y : width);
                                    }
                                    final Bitmap cutImg = BitmapScaler.scale(bitmap, maxSize, maxSize);
                                    cutImg.prepareToDraw();
                                    imageView.setImageBitmap(cutImg);
                                }

                                @Override
                                public final void onLoadCleared(Drawable drawable) {
                                }
                            });
                    textContainer.addView(viewGroup);
                }
            }
        } catch (IOException e) {
            timber.log.Timber.e(e);
        }
    }

    /**
     * Both title views get the same formatted text; resetTitleViews then decides which of them is
     * visible.
     */
    public final void setTitles() {
        final Spannable title = this.formatText(article.getTitle() != null ? article.getTitle() : "");
        this.titleView.setText(title);
        this.titleOnImage.setText(title);
        this.resetTitleViews();
    }

    /**
     * Removes the image from flowImages by equals. If equals does not match and only one image is
     * left, that image is removed anyway. Otherwise it removes the first image with the same
     * regionKey or regionGuid. Returning right after the removal keeps the for-each loop from
     * advancing over a modified list.
     */
    public final void removeFlowImage(Article2 flowImage) {
        if (flowImages.contains(flowImage)) {
            flowImages.remove(flowImage);
        } else if (flowImages.size() == 1) {
            flowImages.clear();
        } else {
            for (Article2 current : (ArrayList<Article2>) flowImages) {
                if (!Objects.equals(current.regionKey, flowImage.regionKey)) {
                    final UUID uid = current.regionGuid;
                    if (uid == null || !uid.equals(flowImage.regionGuid)) {
                        continue;
                    }
                }
                flowImages.remove(current);
                return;
            }
        }
    }

    /**
     * Shows a new article; nearly every other method depends on what it sets. The steps run in
     * this order: analytics entry, state reset, hero image, author and access state, continuation
     * link, comments and voting, header, body, buttons, language choice, related stories, stats,
     * and finally the translation badge. Both mode and service must be set before the predicates
     * and requests below read them.
     */
    public final void setArticle(Article article, Service service, String sourceId, Article2 preselectedImage, ViewMode mode, Translator.Language language) {
        final ArticleViewEvent event = new ArticleViewEvent();
        event.items.add(new ArticleViewEvent.ArticleViewItem(article.getArticleId(), 1.0F, 1.0F, true, article.originalLanguage, article.language, article.enriches));
        // Closes the previous article's reading entry before the new one is started.
        imageLoadTracker.finishEntry();
        imageLoadTracker.setCurrentEntry(event);
        final int imageMaxWidth = getImageMaxWidth();
        this.mode = mode;
        this.sourceId = sourceId;
        this.article = article;
        this.originalArticle = article;
        this.translationLanguage = language;
        this.service = service;
        // Each article starts at the top of the scroll container.
        scrollContainer.scrollTo(0, 0);
        if (this.commentsView != null) {
            contentLayout.removeView(this.commentsView);
            this.commentsView.release();
            this.commentsView = null;
        }
        this.flowImages = (ArrayList) this.article.images;
        this.textFlowImages = null;
        this.hasContinuation = false;
        // Must run before updateHeroImage, which reads the image chosen here.
        prepareArticleImage(article, preselectedImage);
        updateHeroImage(imageMaxWidth);
        if (hasArticle()) {
            // With the source hidden, the post-author row replaces it. A follow-state request is
            // started, and its result sets the follow button once it arrives.
            if (!appSettings.social.showSource) {
                sourceView.setVisibility(View.GONE);
                postAuthorView.setVisibility(View.VISIBLE);
                authorTitle.setText(postAuthor.getName());
                authorDate.setText(postAuthor.getDate());
                authorAvatar.setUser(postAuthor.getName(), postAuthor.getAvatarUrl());
                final String userId = postAuthor.getId();
                final Single request = new ApiRequest(service,
                        "social/profiles/" + URLEncoder.encode(userId) + "/full").get();
                final Single followRequest = new io.reactivex.internal.operators.single.SingleMap<>(request, FollowStateParser.INSTANCE).observeOn(AndroidSchedulers.mainThread());
                final io.reactivex.internal.observers.ConsumerSingleObserver observer = new io.reactivex.internal.observers.ConsumerSingleObserver<>(state -> {
                    followInfo = (FollowState) state;
                    updateFollowButton();
                }, io.reactivex.internal.functions.Functions.ON_ERROR_MISSING);
                followRequest.subscribe(observer);
                this.subscriptions.add(observer);
                this.followButton.setOnClickListener(v -> loadUserProfile());
            }
            // The combined access state is loaded for every access type except Free. Without it,
            // translationState stays Idle.
            if (appSettings.social.accessType != AppConfiguration.AccessType.Free) {
                loadPageState(postAuthor);
            }
        }
        // Only the first Continuation link is used; its title becomes the read-more label.
        for (RelatedLink link : this.article.relatedLinks) {
            if (link.getRel() == LinkType.Continuation) {
                hasContinuation = true;
                readMoreButton.setText(link.getTitle());
                readMoreButton.setOnClickListener(v -> openPage(this));
                break;
            }
        }
        // Without an issue, voting is hidden. With comments enabled, an unrestricted account and
        // voting on, the comments thread is also added when the article can open in the reader.
        // Otherwise voting alone is set up or hidden.
        if (article.issue == null) {
            findViewById(R.id.vote_root_view).setVisibility(View.GONE);
        } else if (appSettings.shareSettings.areCommentsEnabled() && !accountState.isRestricted() && appSettings.articleSettings.votingEnabled) {
            if (this.article.canOpenInReader()) {
                this.commentsView = new RawCommentsThreadView(getContext(), null, new CommentsThreadCallbacks(this), service);
                final int margin = (int) getContext().getResources().getDimension(R.dimen.comments_margin_horizontal);
                this.commentsView.setPadding(margin, 0, margin, 0);
                contentLayout.addView(this.commentsView);
                this.commentsView.loadComments(service, article, null);
            }
            initVoting();
        } else if (!accountState.isRestricted() && appSettings.articleSettings.votingEnabled) {
            initVoting();
        } else {
            findViewById(R.id.vote_root_view).setVisibility(View.GONE);
        }
        scrollContainer.requestLayout();
        bindArticleInfo();
        buildContent();
        updateButtons();
        final app.resources.TranslationLanguages.Language preferred = translationRepo.getAutoTranslationRepository().findTargetLanguage(article.language, app.article.DetailsViewType.ARTICLE_DETAILS, null);
        final Translator.Language preferredLanguage = preferred == null ? null : new Translator.Language(preferred.getCode(), preferred.getDisplayName(), null);
        final boolean translated = !Objects.equals(article.language, article.originalLanguage);
        // Language priority: an explicit language first; in TextView mode, a preferred
        // auto-translation target, then the original language if the article came already
        // translated. Otherwise the gallery strip is filled when content is present and sign-in is
        // not needed, or the full article is fetched when it is not.
        if (language != null) {
            loadArticleLanguage(language);
        } else if (preferredLanguage != null && mode == ViewMode.TextView) {
            loadArticleLanguage(preferredLanguage);
        } else if (translated && mode == ViewMode.TextView) {
            // The original language's display name comes from Locale; e.g. "fr" gives "French" in
            // an English default locale.
            loadArticleLanguage(new Translator.Language(article.originalLanguage, new Locale(article.originalLanguage).getDisplayName(), null));
        } else if (!article.getAllContentBlocks().isEmpty() && !shouldShowSignIn()) {
            if (!shouldHideBody()) {
                articleImages.setImages(flowImages, image, localItem, imageMaxWidth);
            }
            // Only content shown in full here is recorded in the reading history.
            ServiceLocator.getInstance().getReadingHistory().add(article);
        } else {
            loadArticle(false);
        }
        relatedStories.bindStories(article.relatedStories, Math.min(imageMaxWidth, maxArticleWidth), new RelatedStoriesView.RelatedStoryListener() {
            @Override
            public final void onStoryClick(Article related) {
                ArticleDetailsView.this.listener.onArticleOpen(related);
            }

            @Override
            public final void onStoryContextMenu(View view, Article related) {
                ArticleDetailsView.this.listener.onItemClick(0, 0, view, related);
            }
        });
        // The stats row shows when either count is enabled and non-zero. Inside it, each half
        // hides itself (and the separator) when its own count is not positive.
        if (appSettings.articleSettings.commentsCountEnabled && this.article.commentCount != 0
                || appSettings.social.moreArticlesEnabled && this.article.similarCount != 0) {
            statsContainer.setVisibility(View.VISIBLE);
            statsSeparator.setVisibility(View.VISIBLE);
            statsMoreParent.setVisibility(View.VISIBLE);
            statsCommentsParent.setVisibility(View.VISIBLE);
            if (this.article.similarCount > 0 && appSettings.social.moreArticlesEnabled) {
                statsMore.setText(getResources().getString(R.string.more_articles, Integer.valueOf(this.article.similarCount)));
                statsMoreParent.setOnClickListener(v -> openPageAlt(this));
            } else {
                statsMore.setVisibility(View.GONE);
                statsMoreParent.setVisibility(View.GONE);
                statsSeparator.setVisibility(View.GONE);
            }
            final int commentsCount = this.article.commentCount;
            if (commentsCount > 0 && appSettings.articleSettings.commentsCountEnabled) {
                statsComments.setText(String.valueOf(commentsCount));
                statsCommentsParent.setOnClickListener(v -> {
                    if (commentsView != null) {
                        scrollContainer.scrollTo(0, commentsView.getTop());
                    }
                });
            } else {
                statsCommentsParent.setVisibility(View.GONE);
                statsSeparator.setVisibility(View.GONE);
            }
        } else {
            statsContainer.setVisibility(View.GONE);
        }
        // The badge starts Idle for each article; setTranslationBadge keeps it Idle anyway when
        // the article's language equals its original language.
        setTranslationBadge(new Resource.Idle<>());
        if (getMode() == ViewMode.TextView) {
            translationBadge.setMode(TranslationBadgeView.TranslationMode.AUTO_TRANSLATION);
        } else {
            translationBadge.setMode(TranslationBadgeView.TranslationMode.DEFAULT);
        }
        translationBadge.setOnClickListener(v -> {
            if (translationLanguage != null) {
                restoreArticle();
            }
        });
    }

    /**
     * Puts back the original article, its images and its hero image, clears the translation
     * language, and redraws the hero, header and body. Unlike setArticle it does not change the
     * buttons, the comments or the stats.
     */
    public final void restoreArticle() {
        this.translationDisclaimer.setVisibility(View.GONE);
        this.article = this.originalArticle;
        this.flowImages = (ArrayList) this.article.images;
        this.textFlowImages = null;
        this.image = this.lastImage;
        this.translationLanguage = null;
        this.updateHeroImage(getImageMaxWidth());
        this.bindArticleInfo();
        this.buildContent();
    }

    public final boolean isOverlayEnabled() {
        // The title goes over the image only when the feature is on, the titleOverImage setting is
        // set and the view is not in SmartFlow.
        return this.isFeatureEnabled() && ServiceLocator.getInstance().getAppConfiguration().reading.titleOverImage && this.mode != ViewMode.SmartFlow;
    }

    public final boolean isSourceHeaderHidden() {
        return this.isFeatureEnabled() && !ServiceLocator.getInstance().getAppConfiguration().reading.titleOverImage && this.hasArticle();
    }

    /**
     * Starts loading the post author's profile into the repository's subject only when its current
     * value calls for loading. Loading is emitted first, so calls made while the request runs
     * start no second request. The request's disposable belongs to the repository. The catalog is
     * refreshed on every call.
     */
    public final void loadUserProfile() {
        String userId = postAuthor.getId();
        UserProfileRepository profileRepository = userLoader;
        Service svc = service;
        final io.reactivex.subjects.BehaviorSubject<Resource<UserProfile>> profileSubject = profileRepository.getSubject(userId);
        if (ResourceStates.shouldLoad(profileSubject.getValue())) {
            profileSubject.onNext(new Resource.Loading<>());
            CompositeDisposable s = profileRepository.subscriptions;
            final Single request = new ApiRequest(svc, "v2/users/" + URLEncoder.encode(userId) + "/full").get();
            final Single profileRequest = new io.reactivex.internal.operators.single.SingleMap<>(request, UserProfileParser.INSTANCE).observeOn(AndroidSchedulers.mainThread());
            final ProfileLoadedHandler onLoaded = new ProfileLoadedHandler(profileSubject);
            final ProfileErrorHandler onError = new ProfileErrorHandler(profileSubject, profileRepository);
            final io.reactivex.internal.observers.ConsumerSingleObserver observer = new io.reactivex.internal.observers.ConsumerSingleObserver<>(onLoaded::invoke, onError::invoke);
            profileRequest.subscribe(observer);
            s.add(observer);
        }
        this.sectionLoader.refresh();
    }

    /**
     * Combines the profile, channels, bundles and subscription state into one resource that is
     * pushed to translationObserver. The previous combination is cleared first so only one runs at
     * a time. combineLatest emits only once all four subjects have a value, then again on each
     * change. BehaviorSubjects replay their last value, so the first emission can come right away.
     */
    public final void loadPageState(model.PostAuthor postAuthorInfo) {
        this.commentsSubscriptions.clear();
        this.loadUserProfile();
        io.reactivex.subjects.BehaviorSubject<Resource<UserProfile>> userInfoSource = this.userLoader.getSubject(postAuthorInfo.getId());

        CatalogRepository loader = sectionLoader;
        io.reactivex.subjects.BehaviorSubject<Resource<List<Channel>>> channelState = loader.channels;
        io.reactivex.subjects.BehaviorSubject<Resource<List<Bundle>>> groupState = loader.bundles;
        io.reactivex.subjects.BehaviorSubject<Resource<SubscriptionState>> homeFeedProvider = homeFeedLoader.getState(service);
        CompositeDisposable s = commentsSubscriptions;
        Objects.requireNonNull(channelState, "source2 is null");
        Objects.requireNonNull(groupState, "source3 is null");
        io.reactivex.Observable translationBundle = io.reactivex.Observable.combineLatest(
                io.reactivex.internal.functions.Functions.toFunction(CommonLambdas.COMBINE_STATES),
                io.reactivex.Observable.bufferSize(),
                userInfoSource,
                channelState,
                groupState,
                homeFeedProvider).observeOn(AndroidSchedulers.mainThread());

        s.add(translationBundle.subscribe(value -> translationObserver.setValue((Resource) value)));
    }

    /**
     * Chooses the gating buttons. When the body is hidden, a loading state shows progress, an
     * error shows try-again, a loaded state shows the paywall, and without an article the paywall
     * shows. When the body is not hidden, progress shows only for a running fetch. Read-more shows
     * only for a continuation while no other gating button is visible.
     */
    public final void updateButtons() {
        final boolean showSignIn = shouldShowSignIn();
        final boolean hideBody = shouldHideBody();
        final boolean showLoading = !hideBody && !showSignIn && isLoading;
        signInButton.setVisibility(showSignIn ? View.VISIBLE : View.GONE);
        boolean paywallVisible = false;
        boolean progressVisible = false;
        boolean tryAgainVisible = false;
        if (hideBody) {
            if (hasArticle()) {
                if (ResourceStates.isLoading(translationState)) {
                    progressVisible = true;
                } else if (!ResourceStates.isSuccess(translationState)) {
                    if (ResourceStates.isError(translationState)) {
                        tryAgainVisible = true;
                    }
                } else {
                    paywallVisible = true;
                }
            } else {
                paywallVisible = true;
            }
        } else {
            progressVisible = showLoading;
        }
        paywallButton.setVisibility(paywallVisible ? View.VISIBLE : View.GONE);
        progressView.setVisibility(progressVisible ? View.VISIBLE : View.GONE);
        tryAgainButton.setVisibility(tryAgainVisible ? View.VISIBLE : View.GONE);
        readMoreButton.setVisibility(!hasContinuation || paywallVisible || progressVisible || tryAgainVisible || showSignIn ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the image's caption only when the image has a URL and a non-empty caption; otherwise
     * the caption view is hidden.
     */
    public final void updateCaption(final Article2 captionImage) {
        final TextView caption = this.findViewById(R.id.image_caption);
        if (caption != null) {
            if (captionImage != null && captionImage.getUrl() != null) {
                final TextBlock imageCaption = captionImage.caption;
                if (imageCaption != null && !imageCaption.isEmpty()) {
                    caption.setText(captionImage.caption.text);
                    caption.setVisibility(View.VISIBLE);
                    return;
                }
            }
            caption.setVisibility(View.GONE);
        }
    }

    public final void updateFollowButton() {
        // Hidden for the user's own profile, for hidden profiles and while the follow state is
        // unknown.
        if (this.followInfo != null && !this.followInfo.isOwnProfile && !this.followInfo.isHidden) {
            this.followButton.setVisibility(View.VISIBLE);
            if (this.followInfo.isFollowing) {
                this.followButton.setText(R.string.following);
                this.followButton.setTextAppearance(followButton.getContext(), R.style.TextAppearance_AppCompat_Widget_Button);
            } else {
                this.followButton.setText(R.string.follow);
                this.followButton.setTextAppearance(followButton.getContext(), R.style.TextAppearance_AppCompat_Widget_Button_Borderless_Colored);
            }
            return;
        }
        this.followButton.setVisibility(View.GONE);
    }

    /**
     * Applies the current text scale to the header and author views and to every body child.
     * TextViews get the body style, and WebViews get a default font size of the base size plus the
     * scale offset. Other children, such as image groups and ad frames, are left as they are.
     */
    public final void applyTextStyle() {
        TextSizes.applyHeadlineStyles(this.titleView, this.subTitle, null, null);
        TextSizes.applyHeadlineStyle(this.titleOnImage);
        TextSizes.applyBylineStyle(this.copyrightView);
        TextSizes.applyBylineStyle(this.authorTitle);
        TextSizes.applyBylineStyle(this.authorDate);
        if (this.sourceByline != null) TextSizes.applyBylineStyle(this.sourceByline);
        for (int i = 0; i < this.textContainer.getChildCount(); i++) {
            final View childView = this.textContainer.getChildAt(i);
            if (childView instanceof TextView) {
                TextSizes.applyHeadlineStyles(null, null, null, (TextView) childView);
            } else if (childView instanceof WebView) {
                final WebSettings settings = ((WebView) childView).getSettings();
                final int sizeDelta = TextSizes.getScaledTextOffset();
                settings.setDefaultFontSize(TextSizes.bodyTextSize + sizeDelta);
            }
        }
    }

    /**
     * Shows the plain title and hides the over-image title and the toolbar tint. It then picks a
     * hashtag: the feed section name, else the explicit hashtag. The hashtag views copy the
     * visibility of their title views so they show and hide together.
     */
    public final void resetTitleViews() {
        setImageTint(overlayTint);
        this.toolbarTintImage.setVisibility(View.GONE);
        this.titleView.setVisibility(View.VISIBLE);
        this.titleOnImage.setVisibility(View.GONE);

        String hashtag = null;
        final AppConfiguration.Social social = appSettings.social;
        if ((social.newspaperHashtags && newspaperMode) || social.showHashtags) {
            if (article.feedSection != null) {
                hashtag = article.feedSection.name;
            } else if (explicitHashtag != null) {
                hashtag = explicitHashtag;
            } else {
                final HashSet hashtags = null;
                if (hashtags != null && !hashtags.isEmpty()) {
                    hashtag = (String) hashtags.toArray()[0];
                }
            }
        }

        if (hashtag != null) {
            final String formattedHashtag = String.format("%s%s",
                    appSettings.social.hashPrefix ? "#" : "", hashtag);
            this.hashtagView.setText(formattedHashtag);
            this.hashtagOnImage.setText(formattedHashtag);
            this.hashtagView.setVisibility(this.titleView.getVisibility());
            this.hashtagOnImage.setVisibility(this.titleOnImage.getVisibility());
        } else {
            this.hashtagView.setVisibility(View.GONE);
            this.hashtagOnImage.setVisibility(View.GONE);
        }

        // Casts the parent to FrameLayout, so this view must sit in one; both dimensions are set
        // to match the parent.
        final ViewGroup.LayoutParams layoutParams = ((FrameLayout) getParent()).getLayoutParams();
        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
    }

    /**
     * When no image is preselected, MainImagePicker chooses one for the screen size minus the
     * status bar, e.g. 1080x2400 with a 60 px bar gives 1080x2340. A preselected image always
     * wins. Both image and lastImage get the choice so restoreArticle can return to it.
     */
    public final void prepareArticleImage(Article article, Article2 preselectedImageInfo) {
        Article2 mainImage = null;
        if (preselectedImageInfo == null) {
            final Context context = getContext();
            final Point size = DisplayUtils.getScreenSize(context);
            final int statusBarHeight = DisplayUtils.getStatusBarHeight(context);
            size.y -= statusBarHeight;
            final MainImagePicker picker = new MainImagePicker(context, size.x, size.y);
            mainImage = picker.pick(article);
        }
        if (preselectedImageInfo != null) {
            this.image = preselectedImageInfo;
            this.lastImage = preselectedImageInfo;
        } else {
            this.lastImage = this.image = mainImage;
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // The tap handler sees every event before the children, so taps on images are marked even
        // when a child consumes them.
        this.touchHandler.onTouch(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Annotation-style paragraph used for the summary and for kind-1 blocks. The size unit 2 is
     * TypedValue.COMPLEX_UNIT_SP, so the user's font scale applies. The view gets 16 dp side and
     * bottom margins, a left padding and the annotation background.
     */
    public final TextView createParagraphView(TextBlock paragraph) {
        final TextView view = new TextView(textContainer.getContext(), null, 0);
        final int sizeDelta = TextSizes.getScaledTextOffset();
        view.setTextSize(2, TextSizes.bodyTextSize + sizeDelta);
        if (TextSizes.usesCustomFonts()) {
            view.setTypeface(androidx.core.content.res.ResourcesCompat.getFont(view.getContext(), R.font.body_font));
        } else {
            view.setTypeface(androidx.core.content.res.ResourcesCompat.getFont(view.getContext(), R.font.merriweather));
        }
        view.setLineSpacing(0.0F, 1.2F);
        view.setText(formatText(paragraph.text));
        final ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final float margin = 16;
        final int marginPx = (int) (DisplayUtils.density * margin);
        params.setMargins(marginPx, 0, marginPx, marginPx);
        view.setLayoutParams(params);
        view.setBackgroundResource(R.drawable.annotation_background);
        view.setPadding((int) (margin * DisplayUtils.density), 0, 0, 0);
        view.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.colorOnSecondary));
        return view;
    }

    /**
     * The popup's fixed width when in popup layout, else the full screen width.
     */
    public int getImageMaxWidth() {
        if (this.isPopupLayout()) {
            return (int) (getContext().getResources().getDimension(R.dimen.article_popup_width));
        }
        return DisplayUtils.getScreenSize(getContext()).x;
    }

    /**
     * Uses the measured height of the scroll container's first child, falling back to
     * savedScrollHeight while that child is missing or not measured. The container must be a
     * ViewGroup.
     */
    public int getReadingMapMaxScroll() {
        int maxScroll = this.savedScrollHeight;
        final ViewGroup parent = (ViewGroup) this.scrollContainer;
        final View child = parent.getChildCount() > 0 ? parent.getChildAt(0) : null;
        if (child != null && child.getHeight() > 0) {
            maxScroll = child.getHeight();
        }
        return maxScroll;
    }

    /**
     * Builds a WebView for the first HTML markup of the block and returns null when the block has
     * none. Links open in the external viewer instead of the WebView. An embed with a fixed size
     * is rescaled to the view port, which is the content width (or the screen width before layout)
     * minus 20 dp on each side.
     */
    @SuppressLint({"SetJavaScriptEnabled"})
    public final WebView createWebView(TextBlock paragraph) throws IOException {
        final WebView webView = new WebView(textContainer.getContext());
        TextBlock.Markup html = null;
        for (TextBlock.Markup span : paragraph.markups) {
            if (span.formatting == TextBlock.Formatting.HTML) {
                html = span;
                break;
            }
        }
        if (html == null) {
            return null;
        }
        String data = html.html;
        final int layoutWidth = contentLayout.getWidth();
        final int viewPortWidth = (layoutWidth == 0 ? DisplayUtils.getScreenSize(getContext()).x : layoutWidth) - ((int) (20 * DisplayUtils.density)) * 2;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                getPageControllerOf(ArticleDetailsView.this)
                        .launchExternalWebViewer(ContextUtils.getActivity(ArticleDetailsView.this.getContext()), request.getUrl().toString());
                return true;
            }
        });

        // The wide view port is used only for embeds with a fixed size, matching the resizing
        // below.
        webView.getSettings().setUseWideViewPort(EmbedSize.hasFixedSize(data));
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        final WebSettings settings = webView.getSettings();
        final int sizeDelta = TextSizes.getScaledTextOffset();
        settings.setDefaultFontSize(TextSizes.bodyTextSize + sizeDelta);
        webView.setBackgroundColor(Color.TRANSPARENT);
        if (EmbedSize.hasFixedSize(data)) {
            final kotlin.text.MatchResult widthMatch = EmbedSize.WIDTH_REGEX.find(data, 0);
            final String widthData = widthMatch != null ? widthMatch.getValue() : "0";
            final StringBuilder widthDigits = new StringBuilder();
            for (int i = 0; i < widthData.length(); i++) {
                final char c = widthData.charAt(i);
                if (Character.isDigit(c)) {
                    widthDigits.append(c);
                }
            }
            // Keeps only the digits of the matched attribute text, e.g. width="560" gives 560.
            final int width = Integer.parseInt(widthDigits.toString());
            final kotlin.text.MatchResult heightMatch = EmbedSize.HEIGHT_REGEX.find(data, 0);
            final String heightData = heightMatch != null ? heightMatch.getValue() : "0";
            final StringBuilder heightDigits = new StringBuilder();
            for (int i = 0; i < heightData.length(); i++) {
                final char c = heightData.charAt(i);
                if (Character.isDigit(c)) {
                    heightDigits.append(c);
                }
            }
            final int videoHeight = Integer.parseInt(heightDigits.toString());
            // keep the embed's aspect ratio at the view port width
            final int height = !kotlin.text.StringsKt.contains(widthData, '%', false) ? (int) ((float) videoHeight / width * viewPortWidth) : videoHeight;
            // Replaces the matched attribute text in the markup with the computed width and
            // height, with a leading space.
            data = data.replace(widthData, " width=\"" + viewPortWidth + "\"").replace(heightData, " height=\"" + height + "\"");
        }
        // The assets base URL lets relative references in the embed resolve against the app's
        // assets.
        webView.loadDataWithBaseURL("file:///android_asset/", "<html><body>" + data + "</body></html>", "text/html", "UTF-8", null);
        return webView;
    }

    /**
     * Section header block with the title style and 16 dp side and bottom padding.
     */
    public final TextView createHeaderView(TextBlock paragraph) {
        final TextView view = new TextView(this.textContainer.getContext(), null, 0);
        TextSizes.applyTitleStyle(view);
        view.setText(this.formatText(paragraph.text));
        final int padding = (int) (16 * DisplayUtils.density);
        view.setPadding(padding, 20, padding, padding);
        view.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.colorOnSecondary));
        return view;
    }

    /**
     * Formats with an empty query and no extra data, so no search terms are highlighted.
     */
    public final Spannable formatText(String text) {
        TextFormatter formatter = TextFormatter.INSTANCE;
        final Context themeContext = this.textContainer.getContext();
        Article current = article;
        final String query = null;
        return formatter.format(
                themeContext,
                text,
                query == null ? "" : query,
                null,
                0);
    }

    /**
     * Body paragraph: applies bold, italic and link markups onto the formatted text. StyleSpan 1
     * and 2 are Typeface.BOLD and ITALIC, and flag 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE. Markup
     * start and end index into the formatted text. Other formatting kinds are ignored.
     */
    public final TextView createTextView(TextBlock paragraph) {
        final TextView view = new TextView(themedContext(textContainer.getContext()), null, 0);
        if (ServiceLocator.getInstance().getAppConfiguration().articleSettings.disableHyphenation) {
            view.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
        }
        TextSizes.applyBodyStyle(view);
        final Spannable spannable = formatText(paragraph.text);
        for (TextBlock.Markup span : (ArrayList<TextBlock.Markup>) paragraph.markups) {
            switch (span.formatting) {
                case BOLD:
                    spannable.setSpan(new StyleSpan(1), span.start, span.end, 17);
                    continue;
                case ITALIC:
                    spannable.setSpan(new StyleSpan(2), span.start, span.end, 17);
                    continue;
                case LINK:
                    spannable.setSpan(new URLSpan(span.href), span.start, span.end, 17);
                    continue;
                default:
                    continue;
            }
        }
        view.setText(spannable);
        // Linkify turns plain URLs into spans; the movement method is what makes those spans
        // respond to taps.
        if (isLinkifyEnabled()) {
            Linkifier.linkify(view);
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
        final int padding = (int) (16 * DisplayUtils.density);
        view.setPadding(padding, 0, padding, padding);
        view.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.colorOnSecondary));
        return view;
    }

    public final void initVoting() {
        // Each call creates a new controller with its own disposables; release() disposes only the
        // last one.
        voteController = new VoteController(article, findViewById(R.id.vote_root_view), new CompositeDisposable());
    }

    /**
     * Tears down the view: it clears all four Rx groups, disposes voting, releases comments,
     * flushes the reading timer, clears image work and dismisses any open access flow.
     */
    public final void release() {
        lifecycleSubscriptions.clear();
        articleSubscriptions.clear();
        subscriptions.clear();
        commentsSubscriptions.clear();
        if (voteController != null) {
            voteController.disposables.dispose();
        }
        if (commentsView != null) {
            commentsView.release();
        }
        imageLoadTracker.flush();
        articleImages.subscriptions.clear();
        if (galleryViews != null) {
            for (ImageView view : (List<ImageView>) galleryViews) {
                GlideHelper.clear(getContext(), view);
            }
        }
        if (shareSheet != null) {
            shareSheet.dismiss();
        }
    }

    /** The add-comment flow laid over the article (CommentsThreadCallbacks.showAddComment). */
    public View commentEditor;

    /**
     * Any previous editor is removed first, so at most one editor covers the article.
     */
    public final void showCommentEditor(View editor) {
        hideCommentEditor();
        commentEditor = editor;
        addView(editor, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Takes the add-comment flow away (back on the thread, posted, refreshed). */
    public final void hideCommentEditor() {
        if (commentEditor != null) {
            removeView(commentEditor);
            commentEditor = null;
        }
    }

    public final void close() {
        if (this.listener != null) {
            this.listener.onClose();
        }
    }

    /**
     * Fetches the full article by key and shows progress meanwhile. Any earlier fetch is cleared
     * so only the latest result is applied. On success the article field (not originalArticle) is
     * replaced and the header, body and buttons are rebuilt. On error only the loading state is
     * reset.
     */
    public final void loadArticle(boolean retry) {
        isLoading = true;
        updateButtons();
        lifecycleSubscriptions.clear();
        lifecycleSubscriptions.add(app.remote.ArticlesApi.fetchArticle(service, String.valueOf(article.getKey()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loaded -> {
                    isLoading = false;
                    article = (Article) loaded;
                    flowImages = (ArrayList) article.images;
                    textFlowImages = null;
                    bindArticleInfo();
                    buildContent();
                    updateButtons();
                }, error -> {
                    isLoading = false;
                    updateButtons();
                }));
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.subscriptions.add(RxBus.INSTANCE.listen(ArticleUpdatedEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(articleObserver::setValue));
        this.subscriptions.add(RxBus.INSTANCE.listen(SubscriptionChangedEvent.class).filter(EventFilters.SUBSCRIPTION_FILTER).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> this.updateButtons()));
        // Text scale changes reach applyTextStyle through articleEventObserver, so they apply only
        // while the lifecycle owner is active.
        this.subscriptions.add(RxBus.INSTANCE.listen(TextSizes.TextScaleEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(articleEventObserver::setValue));
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        event.getX();
        event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A new touch clears any text selection in the body; returning super's result means
            // this view does not take over the gesture.
            textContainer.clearSelection();
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Shows the article in the given language. Asking for the original language with content
     * present restores it and reports Idle to the badge. Otherwise the badge gets a cached result
     * or Loading, earlier translation requests are cancelled, and the translation comes from the
     * in-memory list or an articles/GetArticle request parsed on the io scheduler. On success the
     * article, images and disclaimer change and the hero, header and body are rebuilt.
     */
    @Override
    public final void loadArticleLanguage(Translator.Language language) {
        if (this.originalArticle != null && !this.originalArticle.getAllContentBlocks().isEmpty() && this.originalArticle.originalLanguage.equals(language.iso)) {
            restoreArticle();
            listener.onTranslationBadge(new Resource.Idle<>(), article);
            return;
        }

        final Resource transBadgeCachedValue = (Resource) this.translatedCache.get(new kotlin.Pair<>(article.getKey(), language.iso));
        // The cached state is reported only when its data is true; otherwise Loading is shown.
        if (transBadgeCachedValue != null && (Boolean) transBadgeCachedValue.getData()) {
            listener.onTranslationBadge(transBadgeCachedValue, article);
        } else {
            listener.onTranslationBadge(new Resource.Loading<>(), article);
        }

        this.translationLanguage = language;
        articleSubscriptions.clear();
        final Service svc = service;
        final String key = String.valueOf(article.getKey());
        final String iso = language.iso;
        Single translationRequest = null;
        // Reuses a translation kept in memory for the same language and article key, which avoids
        // a network call.
        for (ArticleApi.CachedTranslation cached : ArticleApi.translations) {
            if (cached.language.equals(iso) && cached.article.getKey().equals(key)) {
                translationRequest = Single.just(cached.article);
                break;
            }
        }
        if (translationRequest == null) {
            final ApiRequest request = new ApiRequest(svc, "articles/GetArticle");
            request.addParam("key", key);
            request.addParam("options", "1");
            request.addParam("lng", iso);
            request.addParam("useContentProxy", "true");
            final Single response = request.get().subscribeOn(io.reactivex.schedulers.Schedulers.io());
            final io.reactivex.internal.operators.single.SingleMap parsed = new io.reactivex.internal.operators.single.SingleMap<>(response, json -> ArticleParser.parseArticle(((com.google.gson.JsonElement) json).getAsJsonObject()));
            // The parsed article is marked with the requested language so later language
            // comparisons see it as translated.
            translationRequest = new io.reactivex.internal.operators.single.SingleDoOnSuccess<>(parsed, translated -> ((Article) translated).language = iso);
        }
        final Single result = translationRequest.observeOn(AndroidSchedulers.mainThread());
        final io.reactivex.internal.observers.ConsumerSingleObserver observer = new io.reactivex.internal.observers.ConsumerSingleObserver<>(translated -> {
            this.article = (Article) translated;
            this.translationLanguage = language;
            this.flowImages = (ArrayList) this.article.images;
            this.textFlowImages = null;
            this.translationDisclaimer.setVisibility(View.VISIBLE);
            this.updateHeroImage(getImageMaxWidth());
            this.bindArticleInfo();
            this.buildContent();
        }, new TranslationErrorHandler(this, language));
        result.subscribe(observer);
        articleSubscriptions.add(observer);
    }

    /**
     * False while no combined state is loaded; otherwise it is the premium flag of the
     * subscription part.
     */
    public final boolean isTranslationPending() {
        if (translationState.getData() == null) return false;
        return translationState.getData().fourth.isPremium();
    }

    /**
     * True only when the byline exists and its text is not empty.
     */
    public final boolean hasSourceTitle() {
        return this.article.byline != null && !TextUtils.isEmpty(this.article.byline.text);
    }

    /**
     * An article already in its original language always shows Idle, whatever state is passed.
     */
    public void setTranslationBadge(final Resource<Boolean> state) {
        if (article.language.equals(article.originalLanguage)) {
            this.translationBadge.showTranslationState(new Resource.Idle<>());
        } else {
            this.translationBadge.showTranslationState(state);
        }
    }

    /** The coordinator's toolbar (R.id.toolbar) drives the parallax; without one nothing is set up. */
    public void setupCoordinator(androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout) {
        final Toolbar toolbar = coordinatorLayout.findViewById(R.id.toolbar);
        if (toolbar != null) {
            setupCoordinator(toolbar);
        }
    }

    /** Loads the article in the given language, as the presenter does for a language picked. */
    public final void showTranslation(app.resources.TranslationLanguages.Language language) {
        loadArticleLanguage(new Translator.Language(language.getCode(), language.getDisplayName(), null));
    }

    public void setupCoordinator(Toolbar toolbar) {
        final Article2 current = image;
        // The coordinator is told whether a sized hero image exists; it starts from the current
        // scroll position.
        final ScrollCoordinator coordinator = new ParallaxToolbarCoordinator(toolbar, current != null && current.bounds != null, this.scrollContainer.getScrollY(), new ToolbarCallback()) {};
        final View container = this.scrollContainer;
        // Only ParallaxScrollView gets the handler that drives the coordinator;
        // ParallaxOverScrollView gets an empty listener.
        if (container instanceof ParallaxOverScrollView) {
            final ParallaxOverScrollView overScrollView = (ParallaxOverScrollView) container;
            overScrollView.setListener(new ParallaxOverScrollView.ScrollListener() {});
        } else if (container instanceof ParallaxScrollView) {
            final ParallaxScrollView scrollView = (ParallaxScrollView) container;
            scrollView.setListener(new ParallaxScrollHandler(this, scrollView, coordinator));
        }
    }

    /**
     * True when a subscribed bundle grants access, using the bundles, the subscribed cids and the
     * channels from the combined state; false without data.
     */
    public final boolean hasTranslationMatch() {
        if (translationState.getData() == null) return false;
        return BundleAccess.hasAccess(
                (List) translationState.getData().second,
                translationState.getData().first.subscribedCids,
                false,
                (List) translationState.getData().third
        );
    }

    /**
     * True when a subscribed channel grants access, using the channels and subscribed cids; false
     * without data.
     */
    public final boolean hasTranslationSource() {
        if (translationState.getData() == null) return false;
        return ChannelAccess.hasAccess(
                (List) translationState.getData().third,
                translationState.getData().first.subscribedCids,
                false
        );
    }

    /**
     * Requires the subscription feature, both repositories and the nativeCommentsEnabled setting.
     */
    public final boolean canUseNativeComments() {
        return isFeatureEnabled() && sectionLoader != null && this.userLoader != null && ServiceLocator.getInstance().getAppConfiguration().reading.nativeCommentsEnabled;
    }

    public final boolean isLinkifyEnabled() {
        return this.appSettings.articleSettings.linkifyEnabled;
    }

    /**
     * Popup only for a ParallaxScrollView container with popups enabled; the subclass replaces
     * this rule.
     */
    public boolean isPopupLayout() {
        return scrollContainer instanceof ParallaxScrollView && ServiceLocator.getInstance().getAppConfiguration().reading.popupEnabled;
    }

    /**
     * Never shown in SmartFlow, without an article or with full access. Otherwise it is shown when
     * login is required and the user is not registered, or when premium is required and the
     * subscription state is not premium. Example: RequiresLogin with an unregistered user gives
     * true.
     */
    public final boolean shouldShowSignIn() {
        boolean notLoggedIn = appSettings.social.accessType == AppConfiguration.AccessType.RequiresLogin && !service.isRegisteredUser();
        boolean requiresTranslation = appSettings.social.premiumRequired && !isTranslationPending();
        boolean canShowSignIn = this.mode != ViewMode.SmartFlow && this.hasArticle() && !common.AccessChecker.hasFullAccess() && (notLoggedIn || requiresTranslation);
        return canShowSignIn;
    }

    /** Whether the article carries an issue date (the header shows it when there is no caption). */
    public final boolean hasIssueDate() {
        return article != null && article.issueDate != null;
    }

    public final boolean hasArticle() {
        // Requires both the article and the post author to be set.
        return this.article != null && postAuthor != null;
    }

    /**
     * openPage and openPageAlt do the same thing: open the page for this view's context.
     */
    public static void openPage(ArticleDetailsView view) {
        view.getPageController().openPage(view.getContext());
    }

    public static void openPageAlt(ArticleDetailsView view) {
        view.getPageController().openPage(view.getContext());
    }

    public static AppNavigator getPageControllerOf(ArticleDetailsView view) {
        return view.getPageController();
    }

    public static void resetSourceTitleMargin(ArticleDetailsView view) {
        view.setSourceTitleMargin(0);
    }

    public static RouterFragment getDialogRouterOf(ArticleDetailsView view) {
        return view.getDialogRouter();
    }

    private RouterFragment getDialogRouter() {
        return AppNavigator.getRouterFragment(getContext());
    }

    private AppNavigator getPageController() {
        return pageController;
    }

    private void setImageTint(ColorDrawable tint) {
        // Blends the tint colour over the image with SRC_OVER, leaving the image's own pixels
        // underneath.
        heroImage.setColorFilter(new PorterDuffColorFilter(tint.getColor(), PorterDuff.Mode.SRC_OVER));
    }

    public int getLayoutId() {
        return R.layout.article_flow_layout;
    }

    public ViewMode getMode() {
        return mode;
    }

    @Override
    public String getTranslatedLanguageIso() {
        Translator.Language language = translationLanguage;
        return language != null ? language.iso : null;
    }

    public UserNotifications getUserNotification() {
        return userNotification;
    }

    public final Context themedContext(Context context) {
        // Wraps the context in a new DayNight theme wrapper on each call; used for inflation and
        // for body text views.
        return new androidx.appcompat.view.ContextThemeWrapper(context, R.style.Theme_Pressreader_Base_DayNight);
    }

    public void setExplicitHashtag(String hashtag) {
        explicitHashtag = hashtag;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setMode(ViewMode mode) {
        this.mode = mode;
    }

    public void setNewspaperMode(boolean newspaperMode) {
        this.newspaperMode = newspaperMode;
    }

    /**
     * Variant for large screens that inflates the popup layout and decides popup mode by screen
     * width alone.
     */
    public static class PopupArticleDetailsView extends ArticleDetailsView {
        @Override
        public final boolean isPopupLayout() {
            // Popup when popups are enabled and the screen is at least 900 dp wide, whatever the
            // scroll container's type.
            return ServiceLocator.getInstance().getAppConfiguration().reading.popupEnabled && getResources().getConfiguration().screenWidthDp >= 900;
        }

        public PopupArticleDetailsView(Context context, AttributeSet attrs, Toolbar toolbar, View tintContainer, LifecycleOwner lifecycleOwner) {
            super(context, attrs, toolbar, tintContainer, lifecycleOwner);
        }

        @Override
        public int getLayoutId() {
            return R.layout.popup_article_flow_layout;
        }
    }

    /**
     * onTranslationBadge reports translation progress: Idle on restore, Loading while fetching, or
     * a cached result.
     */
    /**
     * What the comments thread, the related stories and the translation popup ask of the view
     * hosting them (CommentsThreadCallbacks, RelatedStoriesCallbacks, ArticleDetailsCallbacks).
     */
    public interface PopupHost {
        void refresh();

        void openStory(Article article);

        void showStoryMenu(int groupPosition, int childPosition, View view, Article article);

        void dismiss();
    }

    /**
     * Host callbacks for navigation, item menus, closing and translation badge updates.
     */
    public interface Listener {
        void onArticleOpen(Article article);

        void onArticleShare(Article article);

        void onSectionSelected(HomeFeedSection homeFeedSection);

        void onBack();

        void onItemClick(int groupPosition, int childPosition, View view, Article article);

        void onClose();

        void onTranslationBadge(Resource<Boolean> translationState, Article article);
    }

    /**
     * The article header's binder for this view's toolbar (ArticleHeaderBinder.applyHeader reads
     * the view it belongs to).
     */
    public abstract static class ToolbarHeader extends headerstate.ArticleViewState {
        public ArticleDetailsView detailsView;
    }
}
