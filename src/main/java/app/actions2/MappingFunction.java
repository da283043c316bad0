/*
 * Rx mapping function whose kind chooses the input type, the state's type and the result. The
 * results are a favorites add-or-remove request, a zip of catalog issues with their latest issues,
 * issue groups filled from a catalog map, or a URL built from a JSON response.
 */
package app.actions2;

import android.util.SparseArray;

import app.remote.MyNewspapersRepository;
import app.remote.ReportReasons;
import catalog.CatalogUpdater;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.NewspaperView;
import app.color.BoundAction;
import app.pagesets.IssueGroup;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class MappingFunction implements io.reactivex.functions.Function {

    public final int kind;
    public final Object state;

    public MappingFunction(int kind, Object state) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object apply(Object r1) {
        switch (kind) {
            case 0:
                NewspaperView np = (NewspaperView) state;
                Boolean add = (Boolean) r1;
                String pendingId = NewspaperView.pendingArticleId;
                // The Boolean passes straight to addOrRemoveNewspaper for the current issue and
                // the service named by the item; the request is subscribed on the io scheduler.
                return new MyNewspapersRepository().addOrRemoveNewspaper(
                        np.serviceRegistry.getService(np.item.getServiceName()),
                        np.currentIssue,
                        add
                ).subscribeOn(io.reactivex.schedulers.Schedulers.io());
            case 1:
                CatalogUpdater catalogUpdater = (CatalogUpdater) this.state;
                List catalogIssues = (List) r1;
                // The first source re-emits the same list, so BoundAction receives it alongside
                // the latest-issues result.
                return io.reactivex.Single.zip(
                        io.reactivex.Single.just(catalogIssues),
                        catalogUpdater.fetchLatestIssues(catalogIssues),
                        new BoundAction(catalogUpdater)
                );
            case 2:
                List<IssueGroup> ig = (List<IssueGroup>) state;
                HashMap catalog = (HashMap) r1;
                for (IssueGroup g : ig) {
                    // Each group takes the set stored under its key, and a key missing from the
                    // map gives null. The same list object is returned after this mutation.
                    g.setItems((Set) catalog.get(g.key));
                }
                return ig;
            default:
                String name = (String) this.state;
                JsonElement element = (JsonElement) r1;
                SparseArray<String> reasons = ReportReasons.reasons;
                String out = "";
                try {
                    // For example, url base and name report give base/report. A non-object
                    // element, a missing url or a non-string value is logged, and the function
                    // returns the empty string.
                    out = element.getAsJsonObject().get("url").getAsString()
                            + "/" + name;
                } catch (Exception e) {
                    logging.Logger.e(e);
                }
                return out;
        }
    }
}
