/*
 * Reads and writes the stored catalog through DbQueries.rawQuery. Each list query starts with a
 * service clause from buildServiceClause and adds the filter's conditions from
 * appendFilterClauses, whose values collect in a parallel args list in placeholder order;
 * fromCursor turns each row into a CatalogIssue. insertNewspapers is the write side, and
 * fromCursor reads back the columns it writes, so the two must change together. Country, language
 * and category lists are counted over a clone of the filter with that dimension cleared, so
 * choosing one value does not hide its siblings. The comparators give in-memory orders;
 * DefaultComparator matches the SQL default of rate, then title.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.catalog.CatalogIssue;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.access.NullableBox;
import app.di4.AppContainer;
import app.factories.AppConfiguration;
import catalog.Category;
import catalog.Country;
import catalog.Language;
import catalog.NightEditionRepository;
import io.reactivex.Completable;
import io.reactivex.Single;
import mynewspapers.FavoritesService;
import io.reactivex.SingleEmitter;
import logging.Logger;

/**
 * The stored catalog: the newspapers table (one row per service and cid, written from the catalog
 * XML by insertNewspapers) with its country, category and supplement links. Lists are read for a
 * NewspaperFilter; the filter's values are bound as query parameters.
 * Columns map to CatalogIssue fields as CatalogLoadTask fills them: country_iso_code is the
 * issue's language field, the language columns its coverInfo, radio_disabled its mediaType and
 * layout_version its audioTracks.
 */
public final class NewspaperDao extends DbQueries {
    /**
     * Supplies the full service list that findServices walks when no single service is given.
     */
    public final ServiceManager serviceCache;
    public final NightEditionRepository catalogManager;
    public final AppConfiguration appConfig;
    public final NewspaperGroupTable groupTable;

    public NewspaperDao(ServiceManager serviceCache, NightEditionRepository catalogManager, AppConfiguration appConfig,
                        NewspaperGroupTable groupTable) {
        this.serviceCache = serviceCache;
        this.catalogManager = catalogManager;
        this.appConfig = appConfig;
        this.groupTable = groupTable;
    }

    /** One publication type and how many titles of it a filter matches. */
    public static final class TypeCount {
        public CatalogIssue.ItemType type;
        public int count;
    }

    //============================== SQL pieces ==============================//

    /** "column IN (1,2)" for service ids; with no ids every service matches. */
    public static String buildServiceClause(List<Long> ids, String column) {
        // A null or empty list yields a clause true for every row, so callers can always append "
        // AND ..." after it.
        if (ids == null || ids.isEmpty()) {
            return "1=1";
        }
        return buildInClause(ids.toArray(new Long[0]), column);
    }

    public static String buildInClause(Long[] ids, String column) {
        // Ids are written as literal numbers, not bound parameters; e.g. ids 3 and 7 on service_id
        // give "service_id IN (3,7)". buildServiceClause never passes an empty array.
        StringBuilder clause = new StringBuilder(column).append(" IN (");
        for (int i = 0; i < ids.length; i++) {
            clause.append(i == 0 ? "" : ",").append(ids[i].longValue());
        }
        return clause.append(")").toString();
    }

    /**
     * Adds one placeholder per value and appends the values to args in the same order, so
     * placeholders and args stay aligned; e.g. two languages give " AND newspapers.language_iso IN
     * (?,?)". Every caller passes a non-empty collection.
     */
    private static void appendIn(StringBuilder select, ArrayList<String> args, String column, Collection<String> values) {
        select.append(" AND ").append(column).append(" IN (");
        int i = 0;
        for (String value : values) {
            select.append(i++ == 0 ? "?" : ",?");
            args.add(value);
        }
        select.append(")");
    }

    /** Appends the filter's conditions (" AND ...") to select, their values to args. */
    public void appendFilterClauses(NewspaperFilter filter, StringBuilder select, ArrayList<String> args) {
        NewspaperFilter.Mode type = filter.type;
        // Any of the three favorite flags selects favorites, even when the mode is Free or
        // Featured.
        if (type == NewspaperFilter.Mode.Favorites || filter.favoritesOnly || filter.isFavorites) {
            select.append(" AND newspapers.title_is_favorite=1");
        } else if (type == NewspaperFilter.Mode.Free) {
            select.append(" AND newspapers.title_is_free=1");
        } else if (type == NewspaperFilter.Mode.Featured) {
            select.append(" AND newspapers.title_is_featured=1");
        }
        if (filter.itemType != null) {
            select.append(" AND newspapers.type=?");
            // The type is stored as the enum ordinal (see insertNewspapers), so its ordinal is
            // bound as text; reordering ItemType changes which rows match.
            args.add(String.valueOf(filter.itemType.ordinal()));
        }
        // The single cid, the cid set and the download ids all narrow the same column, each with
        // its own AND, so when more than one is given a title must satisfy all of them.
        if (!TextUtils.isEmpty(filter.cid)) {
            select.append(" AND newspapers.cid=?");
            args.add(filter.cid);
        }
        if (!filter.cids.isEmpty()) {
            appendIn(select, args, "newspapers.cid", filter.cids);
        }
        if (!filter.downloadIds.isEmpty()) {
            appendIn(select, args, "newspapers.cid", filter.downloadIds);
        }
        if (filter.country != null) {
            // Without exactMatch a title also matches through its newspapers_to_countries links;
            // the code is bound twice because that clause has two placeholders.
            if (filter.exactMatch) {
                select.append(" AND newspapers.country_iso_code=?");
                args.add(filter.country.code);
            } else {
                select.append(" AND (newspapers.country_iso_code=? OR newspapers.cid IN (SELECT newspaper_cid"
                        + " FROM newspapers_to_countries WHERE country_iso_code=?))");
                args.add(filter.country.code);
                args.add(filter.country.code);
            }
        }
        // Region and category each add their own subquery, so when both are set a title must be
        // linked to both; the categories list below matches a title linked to any one of its
        // entries.
        ArrayList<String> categoryNames = new ArrayList<>();
        if (filter.region != null) {
            categoryNames.add(filter.region.getName());
        }
        if (filter.category != null) {
            categoryNames.add(filter.category.getName());
        }
        for (String name : categoryNames) {
            select.append(" AND newspapers.cid IN (SELECT newspaper_cid FROM newspapers_to_categories"
                    + " WHERE newspaper_service_id=newspapers.service_id AND category_name=?)");
            args.add(name);
        }
        if (!filter.categories.isEmpty()) {
            ArrayList<String> names = new ArrayList<>();
            for (Category category : filter.categories) {
                names.add(category.getName());
            }
            select.append(" AND newspapers.cid IN (SELECT newspaper_cid FROM newspapers_to_categories"
                    + " WHERE newspaper_service_id=newspapers.service_id");
            appendIn(select, args, "category_name", names);
            select.append(")");
        }
        // The single language and the language list merge into one IN, so a title matches if its
        // language_iso is any of them.
        ArrayList<String> languages = new ArrayList<>();
        if (filter.language != null) {
            languages.add(filter.language.iso);
        }
        for (Language language : filter.languages) {
            languages.add(language.iso);
        }
        if (!languages.isEmpty()) {
            appendIn(select, args, "newspapers.language_iso", languages);
        }
        if (!TextUtils.isEmpty(filter.searchText)) {
            select.append(" AND newspapers.title LIKE ?");
            // The search text is wrapped in % for a substring match, and any % or _ inside it
            // keeps its LIKE meaning; SQLite's LIKE ignores case for ASCII letters by default.
            args.add("%" + filter.searchText + "%");
        }
        // A supplements parent limits results to that parent's supplements and takes precedence
        // over supplementsOnly, which accepts any title listed in newspaper_supplement for the
        // same service.
        if (filter.supplementsParent != null) {
            select.append(" AND newspapers.cid IN (SELECT cid FROM newspaper_supplement"
                    + " WHERE service_id=newspapers.service_id AND parent_cid=?)");
            args.add(filter.supplementsParent.cid);
        } else if (filter.supplementsOnly) {
            select.append(" AND newspapers.cid IN (SELECT cid FROM newspaper_supplement"
                    + " WHERE service_id=newspapers.service_id)");
        }
    }

    /**
     * Title ties break case-insensitively. FeaturedOrder and FeaturedByHotSpotOrder share one
     * order, and every other option falls to rate descending.
     */
    private static String orderBy(NewspaperFilter.SortOption sort) {
        switch (sort) {
            case Date:
                return "newspapers.date_latest DESC, newspapers.title COLLATE NOCASE";
            case Order:
                return "newspapers.order_num, newspapers.title COLLATE NOCASE";
            case Title:
                return "newspapers.title COLLATE NOCASE";
            case FeaturedOrder:
            case FeaturedByHotSpotOrder:
                return "newspapers.title_is_featured DESC, newspapers.featured_order_num, newspapers.rate DESC";
            default:
                return "newspapers.rate DESC, newspapers.title COLLATE NOCASE";
        }
    }

    /**
     * The service clause comes first, then the filter's " AND ..." pieces. args fills as a side
     * effect, so it must go to rawQuery with the returned text; any placeholders written earlier
     * into the same SQL must have their values in args first, as in getCategories.
     */
    private String where(NewspaperFilter filter, ArrayList<String> args) {
        StringBuilder select = new StringBuilder(buildServiceClause(filter.selection(), "newspapers.service_id"));
        appendFilterClauses(filter, select, args);
        return select.toString();
    }

    //============================== reads ==============================//

    /** The stored issue of a cid, on the given service or any; null when none is stored. */
    public CatalogIssue findIssue(Service service, String cid) {
        // A null or empty cid returns null without querying.
        if (TextUtils.isEmpty(cid)) {
            return null;
        }
        ArrayList<String> args = new ArrayList<>();
        // The cid is bound lowercased, using the US locale so the result does not depend on the
        // device language, so only rows with a lowercase stored cid match.
        args.add(cid.toLowerCase(Locale.US));
        String sql = selectSql(null) + " WHERE newspapers.cid=?";
        if (service != null) {
            sql += " AND newspapers.service_id=?";
            args.add(String.valueOf(service.getId()));
        }
        // LIMIT 1 without ORDER BY: when no service is given and several services store the cid,
        // SQLite decides which row comes back.
        List<CatalogIssue> issues = read(sql + " LIMIT 1", args, null);
        return issues.isEmpty() ? null : issues.get(0);
    }

    /** The services whose stored catalog holds the cid (of the given service only, when one is given). */
    public ServiceManager.ServiceList findServices(Service service, String cid) {
        ServiceManager.ServiceList found = new ServiceManager.ServiceList();
        // Runs one query per service and collects the services that have the cid stored.
        for (Service s : service != null ? java.util.Collections.singletonList(service) : serviceCache.getServices()) {
            if (findIssue(s, cid) != null) {
                found.add(s);
            }
        }
        return found;
    }

    public Single<NullableBox<CatalogIssue>> loadNewspaper(String cid) {
        // The result is wrapped in NullableBox because an RxJava Single cannot emit null; the
        // query runs on subscription, on whatever scheduler the caller picks.
        return Single.fromCallable(() -> NullableBox.of(findIssue(null, cid)));
    }

    /** The stored titles a filter matches, in its sort order; stops early when emitter is disposed. */
    public List<CatalogIssue> getNewspapers(NewspaperFilter filter, SingleEmitter<?> emitter) {
        ArrayList<String> args = new ArrayList<>();
        // requestedFields narrows the selected columns (service_id is always kept); fromCursor
        // leaves fields for absent columns at null or 0.
        String sql = selectSql(filter.requestedFields) + " WHERE " + where(filter, args)
                + " ORDER BY " + orderBy(filter.sort);
        return read(sql, args, emitter);
    }

    public Single<List<CatalogIssue>> getNewspapers(NewspaperFilter filter) {
        // No emitter is passed, so the whole result is read even if the subscriber disposes.
        return Single.fromCallable(() -> getNewspapers(filter, null));
    }

    /** How many titles the filter matches. */
    public int countItems(NewspaperFilter filter) {
        ArrayList<String> args = new ArrayList<>();
        // Counts distinct cids, so a cid stored on several selected services counts once, whereas
        // getNewspapers returns one row per service.
        Cursor cursor = rawQuery("SELECT COUNT(DISTINCT newspapers.cid) FROM newspapers WHERE " + where(filter, args),
                args.toArray(new String[0]));
        // A null cursor from rawQuery counts as no matches.
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * The categories under the filter's region or category, or (regions) under its country; without
     * a parent, the top-level categories. Unless all is set, only those holding a title the filter
     * matches.
     */
    public List<Category> getCategories(NewspaperFilter filter, boolean regions, boolean all) {
        ArrayList<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT DISTINCT categories.* FROM categories WHERE ")
                .append(buildServiceClause(filter.selection(), "categories.service_id"));
        // The parent is chosen in priority order: region, then category, then, for regions only,
        // the country code. Region categories are therefore those whose parent_name is a country
        // code.
        String parent = null;
        if (filter.region != null) {
            parent = filter.region.getName();
        } else if (filter.category != null) {
            parent = filter.category.getName();
        } else if (regions && filter.country != null) {
            parent = filter.country.code;
        }
        if (parent != null) {
            sql.append(" AND categories.parent_name=?");
            args.add(parent);
        } else {
            sql.append(" AND categories.parent_name IS NULL");
        }
        if (!all) {
            // The inner filter drops region, category and categories so siblings of the current
            // choice still appear, while its other conditions still decide which titles count. Its
            // args follow the parent argument, matching the placeholder order in the SQL.
            NewspaperFilter titles = filter.clone();
            titles.region = null;
            titles.category = null;
            titles.categories = new ArrayList<>();
            sql.append(" AND categories.name IN (SELECT category_name FROM newspapers_to_categories"
                    + " INNER JOIN newspapers ON newspapers.cid=newspaper_cid AND newspapers.service_id="
                    + "newspaper_service_id WHERE ").append(where(titles, args)).append(")");
        }
        sql.append(" ORDER BY categories.category_order, categories.display_name COLLATE NOCASE");
        ArrayList<Category> result = new ArrayList<>();
        Cursor cursor = rawQuery(sql.toString(), args.toArray(new String[0]));
        if (cursor == null) {
            return result;
        }
        try {
            while (cursor.moveToNext()) {
                // string() returns null for a missing or NULL column; service_id and
                // category_order are read directly because categories.* includes them.
                Category category = new Category(string(cursor, "id"), string(cursor, "name"));
                category.id = cursor.getLong(cursor.getColumnIndex("service_id"));
                category.setDisplayName(string(cursor, "display_name"));
                String slug = string(cursor, "slug");
                // A missing slug falls back to the category name.
                category.setSlug(slug == null ? category.getName() : slug);
                category.setOrder(cursor.getInt(cursor.getColumnIndex("category_order")));
                String parentName = string(cursor, "parent_name");
                // Only the parent's name is in the row, so the parent becomes a new Category with
                // that name as both id and name, and the child gets level 1; top-level rows keep
                // their default level.
                if (parentName != null) {
                    category.setParent(new Category(parentName, parentName));
                    category.setLevel(1);
                }
                result.add(category);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    public List<Category> getCategories(NewspaperFilter filter) {
        return getCategories(filter, false, false);
    }

    /** The countries of the titles the filter matches (its own country aside), with title counts. */
    public List<Country> getCountries(NewspaperFilter filter) {
        // With the country cleared, counts cover every country the other conditions allow. Only
        // each title's own country_iso_code is joined here, not its newspapers_to_countries links.
        NewspaperFilter titles = filter.clone();
        titles.country = null;
        ArrayList<String> args = new ArrayList<>();
        String sql = "SELECT C.iso_code, C.name, COUNT(DISTINCT newspapers.cid) FROM countries C INNER JOIN newspapers"
                + " ON newspapers.country_iso_code=C.iso_code AND newspapers.service_id=C.service_id WHERE "
                + where(titles, args) + " GROUP BY C.iso_code ORDER BY C.name COLLATE NOCASE";
        ArrayList<Country> result = new ArrayList<>();
        Cursor cursor = rawQuery(sql, args.toArray(new String[0]));
        if (cursor == null) {
            return result;
        }
        try {
            while (cursor.moveToNext()) {
                // The constructor takes the count first, then the code and the name.
                result.add(new Country(cursor.getInt(2), cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** The languages of the titles the filter matches (its own languages aside), with title counts. */
    public List<Language> getLanguages(NewspaperFilter filter) {
        NewspaperFilter titles = filter.clone();
        // Clearing both language fields keeps other languages visible. Rows with an empty
        // language_iso, which insertNewspapers writes when the issue had no coverInfo, are left
        // out.
        titles.language = null;
        titles.languages = new ArrayList<>();
        ArrayList<String> args = new ArrayList<>();
        String sql = "SELECT newspapers.language, newspapers.language_iso, COUNT(DISTINCT newspapers.cid) FROM newspapers"
                + " WHERE " + where(titles, args) + " AND newspapers.language_iso<>'' GROUP BY newspapers.language_iso"
                + " ORDER BY newspapers.language COLLATE NOCASE";
        ArrayList<Language> result = new ArrayList<>();
        Cursor cursor = rawQuery(sql, args.toArray(new String[0]));
        if (cursor == null) {
            return result;
        }
        try {
            while (cursor.moveToNext()) {
                result.add(new Language(cursor.getInt(2), cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Null or empty fields select every column. Otherwise service_id plus each given name is
     * spliced into the SQL unquoted, so fields must be real column names. supplement_count is
     * always added through a correlated subquery that counts this title's supplements on its
     * service.
     */
    private static String selectSql(List<String> fields) {
        StringBuilder sql = new StringBuilder("SELECT ");
        if (fields == null || fields.isEmpty()) {
            sql.append("newspapers.*");
        } else {
            sql.append("newspapers.service_id");
            for (String field : fields) {
                sql.append(", newspapers.").append(field);
            }
        }
        return sql.append(", (SELECT COUNT(1) FROM newspaper_supplement WHERE newspaper_supplement.parent_cid="
                + "newspapers.cid AND newspaper_supplement.service_id=newspapers.service_id) AS supplement_count"
                + " FROM newspapers").toString();
    }

    /**
     * Stops before the next row once the emitter is disposed and returns what was read so far. An
     * exception while mapping is logged, and the rows read before it are returned instead of an
     * error.
     */
    private static List<CatalogIssue> read(String sql, List<String> args, SingleEmitter<?> emitter) {
        ArrayList<CatalogIssue> result = new ArrayList<>();
        Cursor cursor = rawQuery(sql, args.toArray(new String[0]));
        if (cursor == null) {
            return result;
        }
        try {
            while (cursor.moveToNext() && (emitter == null || !emitter.isDisposed())) {
                result.add(fromCursor(cursor));
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Returns null both for a column absent from the result (index -1, as with a narrowed
     * requestedFields select) and for SQL NULL.
     */
    private static String string(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    /**
     * Same rule as string(), with 0 as the default.
     */
    private static long number(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0L : cursor.getLong(index);
    }

    public static CatalogIssue fromCursor(Cursor cursor) {
        CatalogIssue issue = new CatalogIssue();
        issue.id = number(cursor, "service_id");
        issue.cid = string(cursor, "cid");
        issue.title = string(cursor, "title");
        issue.origin = string(cursor, "parent_name");
        issue.isPublic = number(cursor, "export_allowed") == 1;
        issue.smartEnabled = number(cursor, "enable_smart") == 1;
        issue.author = string(cursor, "media");
        issue.locked = number(cursor, "is_right_to_left") == 1;
        issue.rating = (int) number(cursor, "rate");
        issue.folder = string(cursor, "supplement_name");
        issue.schedule = string(cursor, "schedule");
        issue.language = string(cursor, "country_iso_code");
        String languageIso = string(cursor, "language_iso");
        if (languageIso != null) {
            issue.coverInfo = new Language(string(cursor, "language"), languageIso);
        }
        issue.free = number(cursor, "title_is_free") == 1;
        issue.featured = number(cursor, "title_is_featured") == 1;
        issue.previewed = number(cursor, "title_is_favorite") == 1;
        issue.position = (int) number(cursor, "featured_order_num");
        issue.redirectCid = string(cursor, "parent_cid");
        // type holds an ordinal, and a missing column gives 0, the first ItemType. A stored number
        // outside the enum's range throws here, and read catches and logs it.
        issue.itemType = CatalogIssue.ItemType.values()[(int) number(cursor, "type")];
        issue.fileSize = number(cursor, "order_num");
        issue.radioEnabled = number(cursor, "is_language_supported") == 1;
        long latest = number(cursor, "date_latest");
        // insertNewspapers writes 0 for a null date, so 0 and missing columns map back to null.
        issue.issueDate = latest > 0 ? new Date(latest) : null;
        long activated = number(cursor, "date_activated");
        issue.modifiedDate = activated > 0 ? new Date(activated) : null;
        issue.issueVersion = (int) number(cursor, "issue_version");
        String expungeVersion = string(cursor, "expunge_version");
        // A null expunge_version reads back as an empty string.
        issue.expungeVersion = expungeVersion == null ? "" : expungeVersion;
        issue.mediaType = (int) number(cursor, "radio_disabled");
        issue.audioTracks = (int) number(cursor, "layout_version");
        issue.priority = (int) number(cursor, "preview_width");
        issue.previewPages = (int) number(cursor, "preview_height");
        issue.supplementCount = (int) number(cursor, "supplement_count");
        return issue;
    }

    //============================== writes ==============================//

    /**
     * Writes the parsed catalog titles with their country and category links; the caller clears
     * the service's rows first and holds the transaction.
     */
    public void insertNewspapers(SQLiteDatabase db, List<CatalogIssue> newspapers) {
        // One ContentValues is cleared and reused for every title; the country links use fresh
        // objects.
        ContentValues values = new ContentValues();
        for (CatalogIssue issue : newspapers) {
            values.clear();
            values.put("service_id", issue.id);
            values.put("cid", issue.cid);
            // title, media, schedule, country_iso_code and language get "" instead of null, while
            // parent_name, supplement_name and parent_cid are stored as given and may be null.
            values.put("title", issue.title == null ? "" : issue.title);
            values.put("parent_name", issue.origin);
            values.put("reading_allowed", issue.showReadingAlert ? 1 : 0);
            values.put("printing_allowed", issue.showPrintingAlert ? 1 : 0);
            values.put("export_allowed", issue.isPublic ? 1 : 0);
            values.put("enable_smart", issue.smartEnabled ? 1 : 0);
            values.put("background_color", issue.color);
            values.put("media", issue.author == null ? "" : issue.author);
            values.put("is_right_to_left", issue.locked ? 1 : 0);
            values.put("rate", issue.rating == null ? 0 : issue.rating);
            values.put("supplement_name", issue.folder);
            values.put("schedule", issue.schedule == null ? "" : issue.schedule);
            // Every write sets subscribed to 0, so a replaced row loses any earlier subscribed
            // mark until setSubscribed runs again.
            values.put("subscribed", 0);
            values.put("country_iso_code", issue.language == null ? "" : issue.language);
            values.put("title_is_free", issue.free ? 1 : 0);
            values.put("title_is_featured", issue.featured ? 1 : 0);
            values.put("title_is_favorite", issue.previewed ? 1 : 0);
            values.put("featured_order_num", issue.position);
            values.put("language", issue.coverInfo == null || issue.coverInfo.name == null ? "" : issue.coverInfo.name);
            values.put("language_iso", issue.coverInfo == null ? "" : issue.coverInfo.iso);
            values.put("parent_cid", issue.redirectCid);
            values.put("type", issue.itemType == null ? 0 : issue.itemType.ordinal());
            values.put("order_num", issue.fileSize);
            values.put("is_language_supported", issue.radioEnabled ? 1 : 0);
            values.put("date_latest", issue.issueDate == null ? 0L : issue.issueDate.getTime());
            values.put("date_activated", issue.modifiedDate == null ? 0L : issue.modifiedDate.getTime());
            values.put("issue_version", issue.issueVersion);
            values.put("expunge_version", issue.expungeVersion);
            values.put("radio_disabled", issue.mediaType);
            values.put("layout_version", issue.audioTracks);
            values.put("preview_width", issue.priority);
            values.put("preview_height", issue.previewPages);
            // CONFLICT_REPLACE replaces a row that clashes on a unique key instead of failing the
            // insert.
            db.insertWithOnConflict("newspapers", null, values, SQLiteDatabase.CONFLICT_REPLACE);

            // Only the Country entries of articles become newspapers_to_countries links; other
            // items are skipped.
            if (issue.articles != null) {
                for (Object item : issue.articles) {
                    if (item instanceof Country) {
                        ContentValues link = new ContentValues();
                        link.put("newspaper_service_id", issue.id);
                        link.put("newspaper_cid", issue.cid);
                        link.put("country_iso_code", ((Country) item).code);
                        db.insert("newspapers_to_countries", null, link);
                    }
                }
            }
            // order keeps counting across sections and then thumbnails; e.g. two section
            // categories and one thumbnail category get 0, 1 and 2.
            int order = 0;
            for (List<?> categories : new List<?>[]{issue.sections, issue.thumbnails}) {
                if (categories == null) {
                    continue;
                }
                for (Object item : categories) {
                    if (item instanceof Category) {
                        NewspapersToCategoriesTable.insert(db, issue.id, ((Category) item).getName(), order++, issue.cid);
                    }
                }
            }
        }
    }

    /** Marks a title of the service as auto-delivered (subscribed) or not. */
    public static void setSubscribed(Service service, String cid, boolean subscribed) {
        // Uses the database from the global AppContainer, which lets this method be static. A null
        // database or service returns without doing anything, and update errors are logged, not
        // thrown.
        SQLiteDatabase db = AppContainer.instance().databaseHelper.getDatabase();
        if (db == null || service == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("subscribed", subscribed ? 1 : 0);
        try {
            db.update("newspapers", values, "service_id=? AND cid=?", new String[]{String.valueOf(service.getId()), cid});
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /** Adds the title to, or removes it from, the user's newspapers on the server, then marks the stored title. */
    public Completable updateFavorite(Service service, CatalogIssue issue, boolean favorite) {
        // The stored flag changes only after the server call completes; if that call fails, the
        // Completable errors and the row keeps its old value.
        return new FavoritesService().setFavorite(service, issue.cid, favorite).andThen(Completable.fromAction(() -> {
            SQLiteDatabase db = AppContainer.instance().databaseHelper.getDatabase();
            if (db == null || service == null) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put("title_is_favorite", favorite ? 1 : 0);
            db.update("newspapers", values, "service_id=? AND cid=?", new String[]{String.valueOf(service.getId()), issue.cid});
        }));
    }

    //============================== orders ==============================//

    /** Higher rate first. */
    public static final class PrimaryComparator implements Comparator<CatalogIssue> {
        @Override
        public int compare(CatalogIssue a, CatalogIssue b) {
            // Comparing b before a gives descending order; a null rating counts as 0.
            return Integer.compare(b.rating == null ? 0 : b.rating, a.rating == null ? 0 : a.rating);
        }
    }

    /** By title, ignoring case. */
    public static final class SecondaryComparator implements Comparator<CatalogIssue> {
        @Override
        public int compare(CatalogIssue a, CatalogIssue b) {
            // A null title compares as an empty string, so untitled items sort first.
            return String.CASE_INSENSITIVE_ORDER.compare(a.title == null ? "" : a.title, b.title == null ? "" : b.title);
        }
    }

    /** The catalog's own order: higher rate first, then by title. */
    public static final class DefaultComparator implements Comparator<CatalogIssue> {
        /**
         * Built once per comparator and reused for every comparison.
         */
        private final Comparator<CatalogIssue> order = new PrimaryComparator().thenComparing(new SecondaryComparator());

        @Override
        public int compare(CatalogIssue a, CatalogIssue b) {
            return order.compare(a, b);
        }
    }

    /** Latest issue first; titles without a date last. */
    public static final class DateComparator implements Comparator<CatalogIssue> {
        @Override
        public int compare(CatalogIssue a, CatalogIssue b) {
            // Undated titles count as time 0, so they sort after every later date.
            long left = a.issueDate == null ? 0L : a.issueDate.getTime();
            long right = b.issueDate == null ? 0L : b.issueDate.getTime();
            return Long.compare(right, left);
        }
    }

    /** Titles of the listed countries (ISO codes) first, in the list's order. */
    public static final class LocationComparator implements Comparator<CatalogIssue> {
        /**
         * The list is public and mutable; fill it before sorting, because changing it during a
         * sort breaks the ordering's consistency.
         */
        public List<String> countries = new ArrayList<>();

        /**
         * Rank is the index of the first trimmed entry that equals, ignoring case, the title's
         * language field (the country_iso_code column). Unlisted titles rank countries.size(),
         * after all listed ones; e.g. with [" ca", "us"], a "CA" title ranks 0, "US" 1 and "FR" 2.
         */
        private int rank(CatalogIssue issue) {
            for (int i = 0; i < countries.size(); i++) {
                if (countries.get(i).trim().equalsIgnoreCase(issue.language)) {
                    return i;
                }
            }
            return countries.size();
        }

        @Override
        public int compare(CatalogIssue a, CatalogIssue b) {
            // Equal ranks compare as ties, so a stable sort such as List.sort keeps their earlier
            // order.
            return Integer.compare(rank(a), rank(b));
        }
    }
}
