/*
 * Builds a catalog updater for a new service, parses a two-title XML catalog and runs a
 * CatalogLoadTask with empty maps and lists. It then queries the session store through a
 * Favorites-mode filter bound to that service and looks up each title's issue. tearDown deletes
 * the updater's stored data from the network config database and removes the service, since both
 * persist beyond the test.
 */
package catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.di4.AppContainer;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogIssue;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import xml.XmlNode;

/**
 * Followed titles ("My publications") from the catalog a service loads: a title the catalog marks is-favorite is
 * stored as followed, so the Favorites filter lists it and the publication details read it back as followed.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogLoadTaskTest {
    private Service service;
    private CatalogUpdater updater;

    @After
    public void tearDown() {
        updater.deleteServiceData(AppContainer.getInstance().networkConfig.getWritableDatabase());
        AppContainer.instance().serviceManager().removeService("cl20", true);
    }

    @Test
    public void favoriteTitlesAreStoredAsFollowed() throws Exception {
        service = Service.create("cl20", "Client", null, null, "ann", "42", Service.ActivationTypes.Explicit, "act");
        updater = new CatalogUpdater(service, false);
        XmlNode catalog = new XmlNode();
        catalog.parse("<catalog>"
                + "<newspaper cid='1001' title='Daily' parent-cid='' language='English' languageISOCode='en' is-favorite='true'/>"
                + "<newspaper cid='1002' title='Weekly' parent-cid='' language='English' languageISOCode='en' is-favorite='false'/>"
                + "</catalog>");
        // call() runs the task on the test thread, so the stored titles can be read as soon as it
        // returns.
        new CatalogLoadTask(new CategoryParser(updater), catalog, new HashMap<>(), new HashMap<>(), new HashMap<>(),
                new HashMap<>(), new ArrayList<>(), new ArrayList<>()).call();

        NewspaperFilter favorites = new NewspaperFilter(NewspaperFilter.Mode.Favorites);
        favorites.setService(service);
        // blockingGet waits for the single result of the store query.
        List<CatalogIssue> followed = AppContainer.instance().getSessionStore().getNewspapers(favorites).blockingGet();
        assertEquals(1, followed.size());
        // Only cid 1001 has is-favorite set to true, so it is the one followed title.
        assertEquals("1001", followed.get(0).cid);
        // What the details screen's follow button shows (PublicationViewModel.loadNewspaper).
        assertTrue(AppContainer.instance().getSessionStore().findIssue(service, "1001").previewed);
        // The previewed flag follows is-favorite: true for 1001 and false for 1002.
        assertFalse(AppContainer.instance().getSessionStore().findIssue(service, "1002").previewed);
    }
}
