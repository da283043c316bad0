package com.evsanor.pressreader.android.core.downloading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import app.access.NetworkUtils;
import app.access.StorageUtils;
import app.di4.AppContainer;
import app.dispatch2.DownloadProgressListener;
import app.library.MyLibraryCatalog;
import app.library.MyLibraryItem;
import app.storage.LibraryStorage;
import com.evsanor.pressreader.android.MainActivity;
import com.evsanor.pressreader.android.ShadowXmlParse;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A stored issue asked to download (as its download action asks: the app's DownloadServiceClient -> bound DownloadService)
 *  is handed to the service's downloader with a progress listener; the downloader activates it at the issue's activation
 *  address (a local server here) and reads the answer into the item. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXmlParse.class)
public class DownloadServiceTest {
    private HttpServer server;
    private MyLibraryItem item;
    /** The connectivity the download code reads (NetworkUtils keeps the context of the first app AppContainer saw). */
    private final ConnectivityManager cm = (ConnectivityManager) NetworkUtils.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    private final NetworkInfo network = cm.getActiveNetworkInfo();
    private final boolean storageAvailable = StorageUtils.storageAvailable, storageWritable = StorageUtils.storageWritable;

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
        shadowOf(cm).setActiveNetworkInfo(network);
        StorageUtils.storageAvailable = storageAvailable;
        StorageUtils.storageWritable = storageWritable;
        if (item != null) {
            AppContainer.instance().getUserRepository().removeItem(item, true);
            LibraryStorage.delete(item);
        }
    }

    @Test
    public void issueDownloadActivatesThroughService() throws Exception {
        Application app = Robolectric.buildActivity(MainActivity.class).setup().get().getApplication();
        // External storage mounted and writable, as the download service needs (the static flags follow media broadcasts,
        // which earlier tests in this JVM may have sent, or none).
        StorageUtils.storageAvailable = StorageUtils.storageWritable = true;
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        List<String> asked = new CopyOnWriteArrayList<>();
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            byte[] answer = "<ActivationResponse xmlns='http://tempuri.org/'><ExpungeVersion>v7</ExpungeVersion></ActivationResponse>"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(new Intent()));

        // the library is loaded before the new issue is stored and added, as a download order adds it
        MyLibraryCatalog catalog = AppContainer.instance().getUserRepository();
        catalog.getItems();
        item = new MyLibraryItem();
        item.issueCode = "90012026121700000000001001";
        item.title = "Daily Test";
        item.folderName = "ca";
        item.fallbackTitle = "en";
        item.serviceName = "dl13";
        item.pendingTasks.add("http://localhost:" + server.getAddress().getPort() + "/activate?issue=1001");
        item.save();
        assertTrue(item.rowId > 0);
        catalog.addItem(item, true);

        item.setDownloadEnabled(true);
        assertTrue(item.isDownloading());
        long deadline = System.currentTimeMillis() + 20000;
        while (!"v7".equals(item.expungeVersion) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("/activate?issue=1001", asked.get(0));
        assertEquals("v7", item.expungeVersion);
        assertTrue(item.progressListener instanceof DownloadProgressListener);
    }
}
