/*
 * Works out which reader actions (sharing, voting, commenting, bookmarks, listening, translation,
 * copying) are on for an article or a page, and keeps each one as a public boolean flag. The
 * constructor builds a baseline from app configuration and connectivity. forArticle narrows that
 * baseline with per-item conditions, and applyJsonOverrides narrows the forArticle result further
 * from a JSON object. Because these article paths use &=, they can only turn a flag off, never on.
 * forPage instead assigns most flags directly, and toString prints all flags in a nested brace
 * layout for logging.
 */
package actions;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;

import app.factories.AppConfiguration;
import app.di4.AppContainer;
import app.library.MyLibraryItem;
import app.reader2.Article;

import app.access.ServiceReachabilityManager;

public final class ActionsConfig {
    public boolean bookmarksEnabled;
    public boolean commentingEnabled;
    public boolean copyingEnabled;
    public boolean emailSharingEnabled;
    public boolean evernoteSharingEnabled;
    public boolean facebookSharingEnabled;
    public boolean generalSharingEnabled;
    public boolean instapaperSharingEnabled;
    public boolean listeningEnabled;
    public boolean onenoteSharingEnabled;
    /**
     * The constructor and the factories here never assign pageViewingEnabled or
     * textViewingEnabled, so both stay false unless a caller sets them.
     */
    public boolean pageViewingEnabled;
    public boolean printingEnabled;
    public boolean textViewingEnabled;
    public boolean translationEnabled;
    public boolean twitterSharingEnabled;
    public boolean voteEnabled;

    public ActionsConfig(final Service service) {
        // toString reports printing as a literal false, whatever this field holds.
        this.printingEnabled = false;

        final AppConfiguration app = AppContainer.instance().getAppInfo();
        final ServiceReachabilityManager dsn = AppContainer.instance().getDataStorageNotifier();

        // If any of these four conditions holds, every network-dependent flag below becomes false.
        // A null service counts as offline.
        final boolean offlineMode = app.networkConnectivityInfo.offline
                || service == null
                || service.getOffline()
                || dsn.hasAccessibleService();

        this.voteEnabled = !offlineMode && app.shareSettings.voteEnabled;
        // Copying depends only on reader settings, so it stays available offline.
        this.copyingEnabled = app.readerSettings.copyingEnabled;
        this.generalSharingEnabled = !offlineMode && !app.shareSettings
                .generalSharingDisabled;
        // The individual sharing targets depend on connectivity alone and do not consult share
        // settings.
        this.facebookSharingEnabled = !offlineMode;
        this.twitterSharingEnabled = !offlineMode;
        this.emailSharingEnabled = !offlineMode;
        this.instapaperSharingEnabled = !offlineMode;
        this.evernoteSharingEnabled = !offlineMode;
        this.onenoteSharingEnabled = !offlineMode;
        this.commentingEnabled = !offlineMode && app.shareSettings.commentingEnabled;
        // service.getHasTrial() runs only when offlineMode is false, because && short-circuits,
        // and offlineMode false means service is non-null.
        this.bookmarksEnabled = !offlineMode && app.shareSettings.bookmarksEnabled
                && service.getHasTrial();
        this.listeningEnabled = !offlineMode && app.readerSettings.listeningEnabled;
        this.translationEnabled = !offlineMode && app.shareSettings.translationEnabled;
        Log.v("SmartPopupActionsConfig", "Translate enable from features: " + this.translationEnabled);
    }

    /**
     * For each key, a value of true disables the matching flag and false leaves the forArticle
     * result as it was. Every key read here must be present and boolean: JsonObject.get returns
     * null for a missing key, and getAsBoolean would then throw. Example: translationEnabled true
     * with "translation": true gives false.
     */
    public static ActionsConfig applyJsonOverrides(JsonObject overrides, MyLibraryItem item, Service service) {
        ActionsConfig config = forArticle(service, item);

        config.emailSharingEnabled &= !overrides.get("emailSharing").getAsBoolean();
        config.translationEnabled &= !overrides.get("translation").getAsBoolean();
        config.listeningEnabled &= !overrides.get("sound").getAsBoolean();
        config.commentingEnabled &= !overrides.get("comments").getAsBoolean();
        // The single "blogging" key controls three flags: facebook, twitter and onenote sharing.
        config.facebookSharingEnabled &= !overrides.get("blogging").getAsBoolean();
        config.twitterSharingEnabled &= !overrides.get("blogging").getAsBoolean();
        config.onenoteSharingEnabled &= !overrides.get("blogging").getAsBoolean();
        Log.v("SmartPopupActionsConfig", "Translate enable from json: " + config.translationEnabled);

        return config;
    }

    /**
     * With a null item the result equals the constructor baseline. Otherwise each flag is ANDed
     * with one item condition; for example, isPaywalled true clears commenting.
     */
    public static ActionsConfig forArticle(Service service, MyLibraryItem item) {
        ActionsConfig config = new ActionsConfig(service);

        if (item != null) {
            config.voteEnabled &= !item.enableSmart;
            config.copyingEnabled &= !item.isSelected;
            // Listening survives if the item supports radio or its PDF is downloaded.
            config.listeningEnabled &= item.isRadioSupported() || item.isPdfDownloaded;
            config.generalSharingEnabled &= true;
            config.facebookSharingEnabled &= !item.isFavorite;
            config.twitterSharingEnabled &= !item.isNew;
            config.emailSharingEnabled &= !item.isArchived;
            config.instapaperSharingEnabled &= !item.isSupplementAvailable;
            config.evernoteSharingEnabled &= !item.isSynced;
            config.onenoteSharingEnabled &= !item.isDownloadPaused;
            config.commentingEnabled &= !item.isPaywalled;
            config.bookmarksEnabled &= !item.isRadioFlag;
            config.translationEnabled &= !item.isMarkedForDelete;
        }
        Log.v("SmartPopupActionsConfig", "Translate disabled by publisher: " + config.translationEnabled);
        return config;
    }

    /**
     * These flags are assigned rather than ANDed, so bookmarks and general sharing ignore
     * offlineMode here. service must be non-null because getHasTrial is called directly.
     * Translation and copying keep their constructor values.
     */
    public static ActionsConfig forPage(Service service, Article page) {
        AppConfiguration app = AppContainer.instance().getAppInfo();
        ActionsConfig config = new ActionsConfig(service);

        config.bookmarksEnabled = service.getHasTrial();
        // Listening requires a page with a non-empty articleUrl as well as the reader setting.
        config.listeningEnabled = page != null
                && !TextUtils.isEmpty(page.articleUrl)
                && app.readerSettings.listeningEnabled;

        config.voteEnabled = false;
        config.generalSharingEnabled = !app.shareSettings.generalSharingDisabled;
        config.facebookSharingEnabled = false;
        config.twitterSharingEnabled = false;
        config.emailSharingEnabled = false;
        config.instapaperSharingEnabled = false;
        config.evernoteSharingEnabled = false;
        config.onenoteSharingEnabled = false;
        config.commentingEnabled = false;

        return config;
    }

    @Override
    public final String toString() {
        // Voting is shown as vote_disabled, the negation of voteEnabled; printing and manage_post
        // are literal false.
        return "TextViewAPI.ActionsConfig( " +
                "{" +
                "config:{ " +
                "ui:{ " +
                "Bookmarks:{ " +
                "enable:" + this.bookmarksEnabled + "}, " +
                "Comments:{ " +
                "enablePost:" + this.commentingEnabled +
                "}}}, " +
                "restrictions:{ " +
                "vote_disabled:" + !this.voteEnabled + " " +
                "}, " +
                "actionsSupported:{ " +
                "printing:" + false +
                ", copying:" + this.copyingEnabled +
                ", listening:" + this.listeningEnabled +
                ", generalSharing:" + this.generalSharingEnabled +
                ", pageViewing:" + this.pageViewingEnabled +
                ", textViewing:" + this.textViewingEnabled +
                ", facebookSharing:" + this.facebookSharingEnabled +
                ", twitterSharing:" + this.twitterSharingEnabled +
                ", emailSharing:" + this.emailSharingEnabled +
                ", instapaperSharing:" + this.instapaperSharingEnabled +
                ", evernoteSharing:" + this.evernoteSharingEnabled +
                ", commenting:" + this.commentingEnabled +
                ", onenoteSharing:" + this.onenoteSharingEnabled +
                ", translation:" + this.translationEnabled +
                ",  manage_post: " + false +
                "  }" +
                "})";
    }
}
