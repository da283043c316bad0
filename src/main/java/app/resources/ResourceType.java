/*
 * Describes downloadable resource bundles kept under the app's internal cache folder, with one
 * instance per resource name. A static REGISTRY maps each name to its instance. Each instance
 * derives its folder under resources/, the file whose presence marks it as downloaded, whether it
 * auto-updates, the URL last stored for it in SharedPreferences, and a queue of pending URLs.
 * Subclasses override the folder or the download check. OnlineViewResource builds service URLs
 * from a base taken from the service, the first pending URL or a string resource.
 */
package app.resources;

import android.net.Uri;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.hc.R;

import ep.odyssey.PdfDocument;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import catalog.Language;

import app.di4.AppContainer;

import app.access.StorageUtils;

public class ResourceType {
    /**
     * This is created before the static block. Every constructor reads SharedPreferences through
     * AppContainer, so the class must not load before AppContainer has an appContext.
     */
    public static final ResourceType ONLINE_VIEW_FILES = new ResourceType("online-view-files");
    public static final DialogsResource DIALOGS;
    public static final PdfFontsResource PDF_FONTS;
    public static final OnlineViewResource ONLINE_VIEW;
    public static final BookServicesResource BOOK_SERVICES;
    public static final BookEventsResource BOOK_EVENTS_SERVICES;
    public static final BookCatalogResource BOOK_CATALOG_SERVICES;
    public static final BookAccessResource BOOK_ACCESS_SERVICES;
    public static final BookPurchaseResource BOOK_PURCHASE_SERVICES;
    public static final BookUsersResource BOOK_USERS_SERVICES;
    public static final UploadLogsResource UPLOAD_LOGS;
    /**
     * Holds thirteen entries, each keyed by the instance's resourceName. The online-view-fonts and
     * publications-catalog-service instances are reachable only through this map.
     */
    public static final ConcurrentHashMap<String, ResourceType> REGISTRY;
    public final String resourceName;
    public String folderName;
    /**
     * This is the directory name under resources/ and defaults to resourceName.
     */
    public String subFolder;
    /**
     * Only online-view-files, online-view-fonts, dialogs and pdf-fonts-files keep the default
     * true. The rest are switched off in the static block or in OnlineViewResource.
     */
    public boolean autoUpdate = true;
    /**
     * When set, isDownloaded checks for this file instead of just the folder.
     */
    public String entryFile;
    public String cachedUrl;
    /**
     * getPendingUrl locks this list itself, so code that adds or removes entries should hold the
     * same lock.
     */
    public final ArrayList<String> pendingUrls = new ArrayList<>();

    static {
        ResourceType onlineViewFonts = new ResourceType("online-view-fonts");
        DIALOGS = new DialogsResource("dialogs");
        DIALOGS.entryFile = "alert3.html";
        PDF_FONTS = new PdfFontsResource("pdf-fonts-files");
        ONLINE_VIEW = new OnlineViewResource();
        BOOK_SERVICES = new BookServicesResource("book-services");
        // For these book services, isAutoUpdate then returns false, because only the two
        // online-view-* names bypass the field.
        BOOK_SERVICES.autoUpdate = false;
        BOOK_EVENTS_SERVICES = new BookEventsResource("book-events-services");
        BOOK_EVENTS_SERVICES.autoUpdate = false;
        BOOK_CATALOG_SERVICES = new BookCatalogResource("book-catalog-services");
        BOOK_CATALOG_SERVICES.autoUpdate = false;
        BOOK_ACCESS_SERVICES = new BookAccessResource("book-access-services");
        BOOK_ACCESS_SERVICES.autoUpdate = false;
        BOOK_PURCHASE_SERVICES = new BookPurchaseResource("book-purchase-services");
        BOOK_PURCHASE_SERVICES.autoUpdate = false;
        BOOK_USERS_SERVICES = new BookUsersResource("book-users-services");
        BOOK_USERS_SERVICES.autoUpdate = false;
        ResourceType publicationsCatalog = new PublicationsCatalogResource("publications-catalog-service");
        publicationsCatalog.autoUpdate = false;
        UPLOAD_LOGS = new UploadLogsResource("upload-logs");
        UPLOAD_LOGS.autoUpdate = false;
        REGISTRY = new ConcurrentHashMap<>();
        REGISTRY.put("online-view-files", ONLINE_VIEW_FILES);
        REGISTRY.put("online-view-fonts", onlineViewFonts);
        REGISTRY.put("dialogs", DIALOGS);
        REGISTRY.put("pdf-fonts-files", PDF_FONTS);
        REGISTRY.put("online-view", ONLINE_VIEW);
        REGISTRY.put("book-services", BOOK_SERVICES);
        REGISTRY.put("book-catalog-services", BOOK_CATALOG_SERVICES);
        REGISTRY.put("book-access-services", BOOK_ACCESS_SERVICES);
        REGISTRY.put("book-purchase-services", BOOK_PURCHASE_SERVICES);
        REGISTRY.put("book-users-services", BOOK_USERS_SERVICES);
        REGISTRY.put("publications-catalog-service", publicationsCatalog);
        REGISTRY.put("book-events-services", BOOK_EVENTS_SERVICES);
        REGISTRY.put("upload-logs", UPLOAD_LOGS);
    }

    public ResourceType(String str) {
        this.folderName = "";
        this.resourceName = str;
        this.subFolder = this.resourceName;
        // Mode 0 is MODE_PRIVATE. An absent key yields "0".
        this.cachedUrl = AppContainer.instance().appContext.getSharedPreferences("resource_url_downloader_settings", 0).getString(str, "0");
        // The names are matched case-insensitively. With this branch, online-view-fonts shares the
        // online-view-files folder, so its download check becomes
        // resources/online-view-files/fonts.
        if ("online-view-fonts".equalsIgnoreCase(this.resourceName)) {
            this.subFolder = "online-view-files";
            this.entryFile = "fonts";
        } else if ("online-view-files".equalsIgnoreCase(this.resourceName)) {
            this.entryFile = "ftvhtmlmain.html";
        }
    }

    public File getDirectory() {
        // For example, book-services resolves to <internal
        // dir>/<cacheFolderName>/resources/book-services.
        File cacheFolder = new File(StorageUtils.getInternalDirectory(StorageUtils.appContext), StorageUtils.cacheFolderName);
        return new File(cacheFolder, "resources/" + this.subFolder);
    }

    public boolean isDownloaded() {
        if (!TextUtils.isEmpty(this.entryFile)) {
            // getDirectory is virtual, so subclasses that relocate the folder are checked in their
            // own location.
            return new File(getDirectory(), this.entryFile).exists();
        }
        return getDirectory().exists();
    }

    public boolean isAutoUpdate() {
        // These names compare case-sensitively, unlike in the constructor. For them the autoUpdate
        // field is ignored.
        return this.resourceName.equals("online-view-files") || this.resourceName.equals("online-view-fonts") || this.autoUpdate;
    }

    /**
     * Returns the head of the queue without removing it, or null when the queue is empty.
     */
    public final String getPendingUrl() {
        synchronized (this.pendingUrls) {
            if (this.pendingUrls.isEmpty()) {
                return null;
            }
            return (String) this.pendingUrls.get(0);
        }
    }

    /**
     * The book, catalog and upload subclasses add no behaviour; each just gives its resource a
     * distinct type.
     */
    public static final class BookServicesResource extends ResourceType {
        public BookServicesResource(String str) {
            super(str);
        }
    }

    public static final class BookEventsResource extends ResourceType {
        public BookEventsResource(String str) {
            super(str);
        }
    }

    public static final class BookCatalogResource extends ResourceType {
        public BookCatalogResource(String str) {
            super(str);
        }
    }

    public static final class BookAccessResource extends ResourceType {
        public BookAccessResource(String str) {
            super(str);
        }
    }

    public static final class BookPurchaseResource extends ResourceType {
        public BookPurchaseResource(String str) {
            super(str);
        }
    }

    public static final class BookUsersResource extends ResourceType {
        public BookUsersResource(String str) {
            super(str);
        }
    }

    public static final class PublicationsCatalogResource extends ResourceType {
        public PublicationsCatalogResource(String str) {
            super(str);
        }
    }

    public static final class DialogsResource extends ResourceType {
        public DialogsResource(String str) {
            super(str);
        }

        @Override // app.resources.ResourceType
        public final File getDirectory() {
            // Prefers the base folder when platformAdapter.js sits at its top level. Otherwise it
            // uses the dialogs_new subfolder if that holds the file. If neither has it, it falls
            // back to the base folder.
            File directory = super.getDirectory();
            File file = new File(directory, "platformAdapter.js");
            if (file.exists()) {
                return directory;
            }
            File file2 = new File(directory, "dialogs_new/platformAdapter.js");
            if (file2.exists()) {
                return new File(directory, "dialogs_new");
            }
            return directory;
        }

        @Override // app.resources.ResourceType
        public final boolean isDownloaded() {
            // The presence of alert3.html in whichever folder getDirectory chose decides the
            // result.
            return new File(getDirectory(), "alert3.html").exists();
        }
    }

    public static final class PdfFontsResource extends ResourceType {
        public PdfFontsResource(String str) {
            super(str);
        }

        @Override // app.resources.ResourceType
        public final boolean isDownloaded() {
            File directory = getDirectory();
            // list() returns null when the folder is missing or is not a directory. The resource
            // therefore counts as downloaded only when the folder holds at least one entry.
            String[] list = directory.list();
            return directory.exists() && list != null && list.length > 0;
        }

        @Override // app.resources.ResourceType
        public final boolean isAutoUpdate() {
            // This follows PDF support alone and ignores the autoUpdate field.
            return PdfDocument.isPDFSupported();
        }
    }

    public static final class OnlineViewResource extends ResourceType {
        public OnlineViewResource() {
            super("online-view");
            this.autoUpdate = false;
        }

        /**
         * The base URL is chosen in order: a non-empty service.extra, then the first pending URL,
         * then the R.string.online_services resource.
         */
        public final String getBaseUrl(Service service) {
            String str = service != null ? service.extra : null;
            if (!TextUtils.isEmpty(str)) {
                return str;
            }
            str = getPendingUrl();
            return TextUtils.isEmpty(str) ? AppContainer.instance().appContext.getResources().getString(R.string.online_services) : str;
        }

        public final String buildViewUrl(Service service, String str, String str2) {
            String serviceName = getBaseUrl(service);
            if (TextUtils.isEmpty(serviceName)) {
                return null;
            }
            // No separator is inserted, so the base must end with "/". For example, base "B/",
            // path "view" and token "a b" give "B/view?accessToken=a%20b".
            return new StringBuilder(serviceName).append(str2 + "?accessToken=" + Uri.encode(str)).toString();
        }

        public final String buildAuthUrl(Service service, String str) {
            String serviceName = getBaseUrl(service);
            if (TextUtils.isEmpty(serviceName)) {
                return null;
            }
            // The ticket is appended as given. lng is the device's default language after
            // normalizeLanguageCode, for example "B/auth/?ticket=T&lng=<code>".
            return new StringBuilder(serviceName).append("auth/?ticket=" + str + "&lng=" + Language.normalizeLanguageCode(Locale.getDefault().getLanguage())).toString();
        }
    }

    public static final class UploadLogsResource extends ResourceType {
        public UploadLogsResource(String str) {
            super(str);
        }
    }
}
