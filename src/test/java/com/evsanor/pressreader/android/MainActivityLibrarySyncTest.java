package com.evsanor.pressreader.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import app.access.NetworkUtils;
import app.access.TaskExecutor;
import app.articlecomments.CollectionsRepository;
import app.database.DbQueries;
import app.di4.AppContainer;
import app.library.MyLibraryCatalog;
import app.library.MyLibraryItem;
import app.storage.LibraryStorage;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** MainActivity syncs the library and the user data set when it starts (jobs.md "User data & library sync"). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityLibrarySyncTest {
    private MyLibraryItem expired, valid;
    // startSyncsUserDataSet: what it changes, put back in tearDown
    private HttpServer server;
    private boolean signedIn;
    private String previousService;
    private ConnectivityManager cm;
    private NetworkInfo previousNetwork;
    private File cache;
    private byte[] previousCache;

    @After
    public void tearDown() throws Exception {
        MyLibraryCatalog catalog = AppContainer.instance().getUserRepository();
        for (MyLibraryItem item : new MyLibraryItem[] {expired, valid}) {
            if (item != null) {
                catalog.removeItem(item, true);
                LibraryStorage.delete(item);
            }
        }
        if (signedIn) {
            ServiceManager manager = AppContainer.instance().serviceManager();
            manager.removeService("sy16", false);
            manager.storage.setCurrentServiceName(previousService);
        }
        if (server != null) server.stop(0);
        if (cm != null) shadowOf(cm).setActiveNetworkInfo(previousNetwork);
        if (cache != null) {
            if (previousCache != null) Files.write(cache.toPath(), previousCache);
            else cache.delete();
        }
    }

    /** Start/resume runs the library refresh (libraryController.refreshAsync): a bought issue whose expiration date has
     *  passed is deleted from my_library_items; one still valid stays. */
    @Test
    public void startRemovesExpiredLibraryRows() throws Exception {
        // The library is loaded (its first-load cleanup done) before the bought issues are stored and added, and they
        // are there before the activity starts: offline the start refreshes during setup(), online after the 10 s
        // Branch timeout.
        AppContainer.instance().getUserRepository().getItems();
        ThreadPoolExecutor pool = TaskExecutor.DEFAULT_EXECUTOR.executor;
        long idleBy = System.currentTimeMillis() + 20000;
        while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < idleBy) {
            Thread.sleep(20);
        }
        long day = 86400000L;
        expired = stored("90012026121000000000001001", new Date(System.currentTimeMillis() - 2 * day));
        valid = stored("90022026121000000000001001", new Date(System.currentTimeMillis() + 30 * day));
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        long deadline = System.currentTimeMillis() + 20000;
        while (rows(expired) > 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, rows(expired));
        assertEquals(1, rows(valid));
    }

    /** onCreate syncs the user data set (userDataSetController.sync(true)): the current service's collections are
     *  fetched from its server (CollectionsRepository.loadCollections) and kept in the collections cache, before the
     *  start's later refresh (Branch timeout) runs. */
    @Test
    public void startSyncsUserDataSetOfCurrentService() throws Exception {
        // online where the app reads it (NetworkUtils keeps the first app's context)
        cm = (ConnectivityManager) NetworkUtils.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        previousNetwork = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        String answer = "[{\"id\":\"sy16-c1\",\"name\":\"Sync test reading\"}]";
        List<String> asked = new CopyOnWriteArrayList<>();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            boolean collections = exchange.getRequestURI().getPath().equals("/collections/");
            byte[] body = (collections ? answer : "{}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(collections ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        cache = AppContainer.instance().appContext.getFileStreamPath(CollectionsRepository.FILE_NAME_COLLECTIONS_CACHE);
        previousCache = cache.exists() ? Files.readAllBytes(cache.toPath()) : null;
        // signed in through the app's service manager, as a sign-in leaves it
        ServiceManager manager = AppContainer.instance().serviceManager();
        previousService = manager.storage.getCurrentServiceName();
        Service service = Service.create("sy16", "Client", "http://localhost:" + server.getAddress().getPort() + "/", null,
                "ann", "42", Service.ActivationTypes.Explicit, "act");
        signedIn = true;
        manager.setCurrentService(service);

        Robolectric.buildActivity(MainActivity.class).setup();

        assertTrue("asked: " + asked, asked.contains("GET /collections/"));
        assertTrue(cache.exists());
        assertEquals(answer, new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8));
    }

    /** Stored as a bought issue is stored (row first, then added to a loaded library). */
    private static MyLibraryItem stored(String issueCode, Date expiration) {
        MyLibraryItem item = new MyLibraryItem();
        item.issueCode = issueCode;
        item.title = "Sync Test";
        item.folderName = "ca";
        item.fallbackTitle = "en";
        item.serviceName = "us13";
        item.isPurchasedFlag = true;
        item.expirationDate = expiration;
        item.save();
        assertTrue(item.rowId > 0);
        AppContainer.instance().getUserRepository().addItem(item, true);
        return item;
    }

    private static int rows(MyLibraryItem item) {
        Cursor c = DbQueries.queryBooks(AppContainer.instance().networkConfig.getDatabase(), "my_library_items",
                new String[] {"ROWID"}, "ROWID = ?", new String[] {String.valueOf(item.rowId)}, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }
}
