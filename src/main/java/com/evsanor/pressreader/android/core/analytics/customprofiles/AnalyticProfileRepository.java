/*
 * Resolves analytics profiles for an issue and for single profile ids, trying memory first, then a
 * cache stored as JSON in the "AnalyticProfiles" SharedPreferences file, and only then the network
 * service. getIssueProfiles yields an issue's profile list, and onArticleImageReceived turns one
 * listed profile into a ProfileTracker through getProfile. Fetched results are written back
 * through doOnSuccess callbacks, either cache.put or ProfileListConsumer, so the next lookup is
 * served locally. getProfile always ends by mapping the CustomProfile into a ProfileTracker with
 * ProfileHandler mode 0.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.BookReaderApi;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.reactivex.internal.operators.single.SingleMap;

import app.reader2.Issue;
import remote.ProfileResponseMapper;
import app.remote.ResponseMapper2;
import app.billing.tasks.ServiceHolder;
import io.reactivex.Single;
public final class AnalyticProfileRepository {
    public final MemoryCache issueMemory = new MemoryCache<>();
    public final MemoryCache<String, ProfileTracker> profileMemory = new MemoryCache<>();
    public final PersistentCache<String, List<CustomProfile>> issueStore;
    public final PersistentCache<String, CustomProfile> profileStore;

    /**
     * Both stores share one preferences file but use different keys: issue lists are stored under
     * "cid/date" and single profiles under the profile id. The type token lets Gson rebuild the
     * list as ArrayList<CustomProfile>.
     */
    public AnalyticProfileRepository(Context context) {
        Type token = new CustomProfileListToken().getType();
        this.issueStore = new PersistentCache<>(context, token);
        this.profileStore = new PersistentCache<>(context, CustomProfile.class);
    }

    /**
     * A cached profile is used only if its version is at least requestedVersion. For example, a
     * cached version 3 satisfies requests for 2 or 3, but a request for 4 triggers a fetch.
     */
    public final Single<ProfileTracker> getProfile(String cid, long requestedVersion, ProfileCache<String, CustomProfile> cache) {
        ProfileTracker cpp = this.profileMemory.get(cid);
        if (cpp != null && cpp.getProfile().version >= requestedVersion) {
            return Single.just(cpp);
        }
        CustomProfile profile = cache.get(cid);
        Single result;
        if (profile != null && profile.version >= requestedVersion) {
            result = Single.just(profile);
        } else {
            // The id is URL-encoded into the path, and the JSON reply is mapped to a CustomProfile
            // that is stored in the given cache once the request succeeds.
            Service service = ServiceHolder.getService();
            Single request = new BookReaderApi(service,
                    "v1/analyticprofiles/" + URLEncoder.encode(cid) + "/app").request();
            ProfileResponseMapper profileMapper = new ProfileResponseMapper(0);
            SingleMap mapped = new SingleMap<>(request, profileMapper);
            io.reactivex.functions.Consumer consumer = (io.reactivex.functions.Consumer<CustomProfile>) item -> cache.put(cid, item);
            result = mapped.doOnSuccess(consumer);
            // If an older cached profile exists, a failed request falls back to it; with nothing
            // cached, the error reaches the subscriber.
            if (profile != null) {
                result = result.onErrorReturnItem(profile);
            }
        }
        ProfileHandler profileHandler = new ProfileHandler(0);
        return new SingleMap<>(result, profileHandler);
    }

    /** The tracker of one profile that an article lists, looked up like an issue's profiles. */
    public final io.reactivex.Observable<ProfileTracker> onArticleImageReceived(Object item) {
        CustomProfile profile = (CustomProfile) item;
        return getProfile(profile.id, profile.version, this.profileStore).toObservable();
    }

    public final Single<List<CustomProfile>> getIssueProfiles(Issue issue) {
        // The same "cid/dateString" key is later handed to ProfileListConsumer, so a stored list
        // is found again by this lookup.
        String id = issue.getCid() + "/" + issue.getDateString();
        List response = (List) this.issueStore.get(id);
        if (response == null) {
            Service service = ServiceHolder.getService();
            String cid = issue.getCid();
            Date date = issue.getDate();
            // The date is formatted as yyyyMMdd with Locale.US, so the request path does not
            // change with the device locale.
            DateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
            Single request = new BookReaderApi(service,
                    "v1/analyticprofiles/issues/" + URLEncoder.encode(cid) + "/" + format.format(date)).request();
            ResponseMapper2 responseMapper2 = new ResponseMapper2(0);
            SingleMap mapped = new SingleMap<>(request, responseMapper2);
            ProfileListConsumer consumer = new ProfileListConsumer(this, id);
            Single result = mapped.doOnSuccess(consumer);

            // Inside this branch response is null, so a failed request resolves to an empty list
            // rather than an error.
            if (response != null) {
                result = result.onErrorReturnItem(response);
            } else {
                result = result.onErrorReturnItem(new ArrayList<>());
            }

            return result;
        }
        // A stored list is returned as is, with no version or age check and no network call.
        return Single.just(response);
    }

    /**
     * A cache held only in memory, with a 50-entry LRU, so the least recently used entries are
     * dropped first.
     */
    public static final class MemoryCache<K, V> implements ProfileCache<K, V> {
        public final android.util.LruCache<K, V> lru = new android.util.LruCache<>(50);

        @Override
        public final void put(String str, Object obj) {
            this.lru.put((K) str, (V) obj);
        }

        @Override
        public final V get(K key) {
            return this.lru.get(key);
        }
    }

    public interface ProfileCache<K, V> {
        void put(String str, Object obj);

        V get(K k);
    }

    /**
     * Two-tier cache: a 50-entry in-memory LRU in front of JSON strings kept in SharedPreferences,
     * which survive process restarts.
     */
    public static final class PersistentCache<K extends String, V> implements ProfileCache<K, V> {
        public final android.util.LruCache<K, V> memory = new android.util.LruCache<>(50);
        public final Context context;
        public final Type valueType;

        public PersistentCache(Context context, Type type) {
            this.context = context;
            this.valueType = type;
        }

        @Override
        public final void put(String str, Object obj) {
            ((android.util.LruCache) this.memory).put(str, (V) obj);
            // The value is serialized with Gson and saved with apply, which writes to disk
            // asynchronously.
            String jsonResult = new Gson().toJson(obj);
            SharedPreferences.Editor edit = this.context.getSharedPreferences("AnalyticProfiles", 0).edit();
            edit.putString(str, jsonResult).apply();
        }

        @Override
        public final V get(K obj) {
            String key = (String) obj;
            android.util.LruCache<K, V> memory = this.memory;
            Object result = (V) ((android.util.LruCache) memory).get(key);
            // On a memory miss the JSON is read from preferences. A missing or empty string gives
            // null, a parse error is logged under "Analytic" and treated as a miss, and a
            // successful parse is put back into memory for later calls.
            if (result == null) {
                String cachedJson = this.context.getSharedPreferences("AnalyticProfiles", 0).getString(key, null);
                if (!TextUtils.isEmpty(cachedJson)) {
                    Gson gson = new Gson();
                    try {
                        result = gson.fromJson(cachedJson, this.valueType);
                    } catch (Exception e) {
                        logging.Logger.Tree logPrinter = logging.Logger.DEFAULT;
                        String str = "Analytic";
                        logPrinter.tag(str);
                        logPrinter.w(e);
                        result = null;
                    }
                    if (result != null) {
                        ((android.util.LruCache) memory).put(key, (V) result);
                    }
                }
            }
            return (V) result;
        }
    }
}
