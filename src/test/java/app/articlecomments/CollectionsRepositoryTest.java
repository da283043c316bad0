/*
 * Switches the device offline and loads collections for a service twice. With no cache file, the
 * load returns an empty JsonArray. After saveCollectionsCache stores a fetched array, the load
 * returns that array. The cache file is deleted and the earlier network restored after each test.
 */
package app.articlecomments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evsanor.pressreader.android.core.Service;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.access.NetworkUtils;
import app.di4.AppContainer;

/** "My collections" offline: the collections last fetched come from the cache; without a cache, an empty list. */
@RunWith(RobolectricTestRunner.class)
public class CollectionsRepositoryTest {

    /**
     * JUnit builds a fresh instance per test, so these fields read the network state before the
     * test sets it to null.
     */
    private final ConnectivityManager cm = (ConnectivityManager) NetworkUtils.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    private final NetworkInfo network = cm.getActiveNetworkInfo();

    /** The cache file and the network outlive the test: the cache goes and the network comes back. */
    @After
    public void restore() {
        AppContainer.getInstance().appContext.deleteFile(CollectionsRepository.FILE_NAME_COLLECTIONS_CACHE);
        shadowOf(cm).setActiveNetworkInfo(network);
    }

    @Test
    public void offlineCollectionsComeFromTheCache() {
        Context context = AppContainer.getInstance().appContext;
        // Removes any cache left by an earlier run so the first load really has none.
        context.deleteFile(CollectionsRepository.FILE_NAME_COLLECTIONS_CACHE);
        // A null active network is how the offline path is reached.
        shadowOf(cm).setActiveNetworkInfo(null);
        Service service = new Service();
        service.setId(7);
        service.setName("reader");
        CollectionsRepository repository = new CollectionsRepository();

        // A missing cache gives an empty array, not an error.
        assertEquals(new JsonArray(), repository.loadCollections(service).blockingGet());

        JsonArray fetched = new JsonParser().parse("[{\"id\":\"c1\",\"name\":\"Saved\"}]").getAsJsonArray();
        CollectionsRepository.saveCollectionsCache(fetched);
        // Gson compares arrays by content, so a reparsed copy from the file still equals fetched.
        assertEquals(fetched, repository.loadCollections(service).blockingGet());
    }
}
