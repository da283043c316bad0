/*
 * Exposes the active service's catalog of newspapers, countries and languages to other apps as
 * read-only MatrixCursors, built in memory from catalog objects. onCreate builds a UriMatcher, and
 * query, getType and delete each switch on its match codes. query returns null when no service is
 * registered, while another query is running, or when the catalog is missing, empty or updating.
 * delete on the service URI deauthorizes the device and broadcasts the change, while insert and
 * update always throw.
 */
package com.evsanor.pressreader.android.core;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.core.catalog.Catalog;
import com.evsanor.pressreader.android.core.catalog.CatalogBase;
import com.evsanor.pressreader.android.core.catalog.Country;
import com.evsanor.pressreader.android.core.catalog.Language;
import com.evsanor.pressreader.android.core.catalog.Newspaper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CatalogContentProvider extends ContentProvider {

    /**
     * One MIME type per URI pattern, returned by getType; SERVICE_MIME_TYPE applies only to the
     * service URI that delete accepts.
     */
    public static final String NEWSPAPERS_MIME_TYPE = "vnd.android.cursor.dir/vnd.evsanor.newspapers";
    public static final String NEWSPAPER_MIME_TYPE = "vnd.android.cursor.item/vnd.evsanor.newspapers";
    public static final String NEWSPAPER_COUNTRIES_MIME_TYPE = "vnd.android.cursor.dir/vnd.evsanor.newspapers.countries";
    public static final String COUNTRIES_MIME_TYPE = "vnd.android.cursor.dir/vnd.evsanor.countries";
    public static final String COUNTRY_MIME_TYPE = "vnd.android.cursor.item/vnd.evsanor.countries";
    public static final String COUNTRY_NEWSPAPERS_MIME_TYPE = "vnd.android.cursor.dir/vnd.evsanor.countries.newspapers";
    public static final String LANGUAGES_MIME_TYPE = "vnd.android.cursor.dir/vnd.evsanor.languages";
    public static final String SERVICE_MIME_TYPE = "vnd.android.cursor.item/vnd.evsanor.service";
    
    /**
     * Match codes registered in buildUriMatcher; the switch statements in query, getType and
     * delete depend on these values staying distinct.
     */
    private static final int NEWSPAPERS = 0;
    private static final int NEWSPAPER_CID = 1;
    private static final int NEWSPAPER_COUNTRIES = 2;
    private static final int COUNTRIES = 3;
    private static final int COUNTRY_ISO = 4;
    private static final int COUNTRY_NEWSPAPERS = 5;
    private static final int LANGUAGES = 6;
    private static final int SERVICE = 7;

    /**
     * The order must match the order of the add calls in getNewspaperRow, because
     * MatrixCursor.addRow throws IllegalArgumentException when a row's size differs from the
     * column count.
     */
    private static final String[] newspaperColumns = new String[] {
        "cid",
        "title",
        "parent_name",
        "reading_allowed",
        "printing_allowed",
        "export_allowed",
        "enable_smart",
        "background_color",
        "media",
        "is_right_to_left",
        "rate",
        "supplement_name",
        "schedule",
        "subscribed",
        "country_iso_code",
        "title_is_free",
        "title_is_favorite",
        "language",
        "parent_cid",
        "language_iso"};

    private static final String[] countryColumns = new String[] {
        "iso_code",
        "name"
    };
    
    private UriMatcher mUriMatcher;

    /**
     * A guard against overlapping queries: while it is set, a second query gets null at once
     * instead of waiting. It is cleared on each return and before the unknown-URI throw.
     */
    private boolean mIsQueryingCatalog = false; 
    
    @Override
    public boolean onCreate() {
        mUriMatcher = buildUriMatcher(getContext().getPackageName() + ".catalogprovider");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {        
        Cursor c = null;
        
        // Authorization here only means at least one service is registered (see
        // checkDeviceAuthorization), not a check with DeviceAuthorizationManager.
        if (!checkDeviceAuthorization() || mIsQueryingCatalog)
            return null;
        
        mIsQueryingCatalog = true;
        CatalogBase catalog = Catalog.getCatalog(Service.getActive());
        // Callers must handle a null cursor: it comes back when the catalog is absent, empty or
        // being updated, and the guard is released first.
        if (catalog == null || catalog.isEmpty() || catalog.isUpdating()) {
            mIsQueryingCatalog = false;
            return null;
        }
        
        int uriCode = mUriMatcher.match(uri);
        // For item and sub-list URIs the last segment is the key, for example the cid in
        // newspapers/42; list URIs ignore it.
        String segment = uri.getLastPathSegment();
        switch (uriCode) {
        case NEWSPAPERS:
            c = getNewspapers();
            break;
            
        case NEWSPAPER_CID:
            c = getNewspaper(segment);
            break;
            
        case NEWSPAPER_COUNTRIES:
            c = getNewspaperCountries(segment);
            break;
        
        case COUNTRIES:
            c = getCountries();
            break;
            
        case COUNTRY_ISO:
            c = getCountry(segment);
            break;
            
        case COUNTRY_NEWSPAPERS:
            c = getCountryNewspapers(segment);
            break;
            
        case LANGUAGES:
            c = getLanguages();
            break;

        // The service URI matches in the UriMatcher but has no case here, so querying it throws
        // just like an unmatched URI.
        default:
            mIsQueryingCatalog = false;
            throw new IllegalStateException("Unknown URL: " + uri);
        }
        
        // Registering the notification URI lets observers of this URI requery when someone calls
        // notifyChange on it.
        if (c != null)
            c.setNotificationUri(getContext().getContentResolver(), uri);
        mIsQueryingCatalog = false;
        
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // Unlike query, this needs no registered service or loaded catalog.
        switch (mUriMatcher.match(uri)) {
        case NEWSPAPERS:
            return NEWSPAPERS_MIME_TYPE;
        case NEWSPAPER_CID:
            return NEWSPAPER_MIME_TYPE;
        case NEWSPAPER_COUNTRIES:
            return NEWSPAPER_COUNTRIES_MIME_TYPE;
        case COUNTRIES:
            return COUNTRIES_MIME_TYPE;
        case COUNTRY_ISO:
            return COUNTRY_MIME_TYPE;
        case COUNTRY_NEWSPAPERS:
            return COUNTRY_NEWSPAPERS_MIME_TYPE;
        case LANGUAGES:
            return LANGUAGES_MIME_TYPE;
        case SERVICE:
            return SERVICE_MIME_TYPE;
        }
        
        throw new IllegalArgumentException("Unknown URL: " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Invalid method: insert(Uri, ContentValues)");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only the service URI is handled: the result is 0 when the device is not authorized and 1
        // after a successful deauthorization. Network and response failures are rethrown as
        // IllegalStateException.
        int result = 0;
        switch(mUriMatcher.match(uri)) {
        case SERVICE:
            if (!DeviceAuthorizationManager.isAuthorized())
                return 0;
            
            try {
                DeviceAuthorizationManager.deauthorize();
                // The broadcast is sent only after deauthorize returns without throwing.
                getContext().sendBroadcast(new Intent("com.evsanor.pressreader.android.USER_ACCOUNT_DEAUTHORIZED"));
                result = 1;
            } catch (IOException e) {
                throw new IllegalStateException("IOException occurred while deauthorizing user account");
            } catch (HttpRequestHelper.ResponseException e) {
                throw new IllegalStateException("ResponseException occurred while deauthorizing user account");
            } catch (HttpRequestHelper.InvalidResponseException e) {
                throw new IllegalStateException("InvalidResponseException occurred while deauthorizing user account");
            }
            
            break;
            
            default:
                throw new IllegalStateException("Unknown Delete URL: " + uri);
        }
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Invalid method: update(Uri, ContentValues, String, String[])");
    }

    private UriMatcher buildUriMatcher(String authority) {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(authority, "newspapers", NEWSPAPERS);
        matcher.addURI(authority, "newspapers/#", NEWSPAPER_CID);
        matcher.addURI(authority, "newspaper/countries/#", NEWSPAPER_COUNTRIES);
        matcher.addURI(authority, "countries", COUNTRIES);
        matcher.addURI(authority, "countries/*", COUNTRY_ISO);
        matcher.addURI(authority, "country/newspapers/*", COUNTRY_NEWSPAPERS);
        matcher.addURI(authority, "languages", LANGUAGES);
        matcher.addURI(authority, "service", SERVICE);

        return matcher;
    }
    
    private boolean checkDeviceAuthorization() {
        return Service.getServicesCount() > 0;
    }
    
    private Cursor getNewspapers() {
        // Lists every newspaper of the active service, one row each, in the order
        // Newspaper.getNewspapers returns them.
        List<Newspaper> newspapers = Newspaper.getNewspapers(Service.getActive().getId());
        MatrixCursor mc = new MatrixCursor(newspaperColumns);
        
        for (Newspaper newspaper : newspapers) {
            mc.addRow(getNewspaperRow(newspaper));
        }
        
        return mc;
    }

    private Cursor getNewspaper(String cid) {
        Newspaper newspaper = Newspaper.getNewspaper(Service.getActive().getId(), cid);
        MatrixCursor mc = new MatrixCursor(newspaperColumns);
        // Always a single-row cursor for the requested cid.
        mc.addRow(getNewspaperRow(newspaper));
        
        return mc;
    }

    private Cursor getCountryNewspapers(String countryIsoName) {
        // Looks up the newspapers linked to the country through the newspapers-to-countries
        // adapter for the active service, then loads them as Newspaper objects.
        List<Newspaper> newspapers = Newspaper.getNewspapers(GApp.sInstance
                .getNewspapersToCountriesDbAdapter()
                .getNewspapers(Service.getActive().getId(), countryIsoName)); 
        
        MatrixCursor mc = new MatrixCursor(newspaperColumns);
        
        for (Newspaper newspaper : newspapers) {
            mc.addRow(getNewspaperRow(newspaper));
        }
        
        return mc;
    }
    
    /**
     * Builds the values in newspaperColumns order, storing booleans as 1 or 0 because cursor
     * columns have no boolean type.
     */
    private List<Object> getNewspaperRow(Newspaper newspaper) {
        List<Object> mutableRow = new ArrayList<Object>();
        mutableRow.add(newspaper.getCid());
        mutableRow.add(newspaper.getTitle());
        mutableRow.add(newspaper.getParentName());
        mutableRow.add(newspaper.getReadingAllowed() ? 1 : 0);
        mutableRow.add(newspaper.getPrintingAllowed() ? 1 : 0);
        mutableRow.add(newspaper.getExportAllowed() ? 1 : 0);
        mutableRow.add(newspaper.getEnableSmart() ? 1 : 0);
        mutableRow.add(newspaper.getBackgroundColor());
        mutableRow.add(newspaper.getMedia());
        mutableRow.add(newspaper.getIsRightToLeft() ? 1 : 0);
        mutableRow.add(newspaper.getRate());
        mutableRow.add(newspaper.getSupplementName());
        mutableRow.add(newspaper.getSchedule());
        mutableRow.add(newspaper.getSubscribed() ? 1 : 0);
        mutableRow.add(newspaper.getCountryISOCode());
        mutableRow.add(newspaper.isFree() ? 1 : 0);
        mutableRow.add(newspaper.isFavorite() ? 1 : 0);
        mutableRow.add(newspaper.getLanguage());
        mutableRow.add(newspaper.getParentCid());
        // language_iso: the row must match the column count of newspaperColumns
        mutableRow.add(null);

        return mutableRow;
    }
    
    private Cursor getCountries() {
        List<Country> countries = Country.getCountries(Service.getActive().getId());
        MatrixCursor countriesCursor = new MatrixCursor(countryColumns);
        for (Country country : countries) {
            countriesCursor.addRow(getCountryRow(country));
        }

        return countriesCursor;
    }
    
    private Cursor getCountry(String countryIsoName) {
        Country country = Country.getCountry(Service.getActive().getId(), countryIsoName);
        MatrixCursor countryCursor = new MatrixCursor(countryColumns);
        countryCursor.addRow(getCountryRow(country));

        return countryCursor;
    }
    
    
    private Cursor getNewspaperCountries(String cid) {
        // This is the reverse of getCountryNewspapers: the same adapter maps a newspaper cid to
        // its countries for the active service.
        List<Country> countries = Country.getCountries(GApp.sInstance
                .getNewspapersToCountriesDbAdapter()
                .getCountries(Service.getActive().getId(), cid));
        MatrixCursor countriesCursor = new MatrixCursor(countryColumns);
        for (Country country : countries) {
            countriesCursor.addRow(getCountryRow(country));
        }

        return countriesCursor;
    }
    
    /**
     * The values follow countryColumns order: ISO code, then name.
     */
    private List<Object> getCountryRow(Country country) {
        List<Object> mutableRow = new ArrayList<Object>();
        mutableRow.add(country.getISOCode());
        mutableRow.add(country.getName());

        return mutableRow;
    }
    
    /**
     * The column names are upper case here, unlike the lower-case names of the newspaper and
     * country cursors, so callers must use these exact strings.
     */
    private static final String[] languagesColumns = new String[] {"ISO", "NAME"};
    
    /**
     * Fetches the catalog for the active service again instead of reusing the one checked in
     * query. It holds the provider's lock while it builds the cursor.
     */
    private synchronized Cursor getLanguages() {
        List<Language> languages = Catalog.getCatalog(Service.getActive()).getLanguages();
        MatrixCursor languagesCursor = new MatrixCursor(languagesColumns);
        for(Language language : languages) {
            List<Object> mutableRow = new ArrayList<Object>();
            mutableRow.add(language.getIsoName());
            mutableRow.add(language.getName());

            languagesCursor.addRow(mutableRow);
        }
     
        return languagesCursor;
    }
}
