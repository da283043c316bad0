/*
 * Adapts RxJava success callbacks to the objects that own them. The constructor fixes a kind and a
 * target, and accept casts both the target and the incoming value according to that kind before
 * forwarding the value.
 */
package app.dialogs3;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.downloading.DownloadService;
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel;
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;

import app.access.Resource;
import app.billing.tasks.ServiceHolder;
import app.di4.AppContainer;
import app.reader.toolbar.ServicePair;

/**
 * One consumer type serves several callers. The value of kind selects the branch and fixes the
 * type that target and the accepted value must have. Any kind above 3 falls to the comments-view
 * branch. Kind 1 (another version's order helper) is in ResultConsumerOtherBranches.
 */
public final class ResultConsumer implements io.reactivex.functions.Consumer {
    public final int kind;
    public final Object target;

    public ResultConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                {
                    GiftedIssueCampaignFragment fragment = (GiftedIssueCampaignFragment) this.target;
                    Boolean connected = (Boolean) obj;
                    // Reloads only when the value is true and no campaign is loaded yet. A false
                    // value, or a campaign that is already present, is ignored.
                    if (connected && fragment.campaign == null) {
                        fragment.loadPromoBlock();
                    }
                    return;
                }
            case 2:
                ((DownloadService) this.target).onLoadedUserAccount((Boolean) obj);
                return;
            case 3:
                // The static helper receives both the panel and the delivered resource.
                NewspaperViewNavigationPanel.applyIssueDates((NewspaperViewNavigationPanel) this.target, (Resource) obj);
                return;
            default:
                {
                    BaseCommentsThreadView view = (BaseCommentsThreadView) this.target;
                    ServicePair pair = (ServicePair) obj;
                    Service second = pair.second;
                    // Keeps the pair's first service only when the second matches the view's
                    // current service id, for example 7 and 7. Otherwise, including when second is
                    // null, the view falls back to the service manager's current service.
                    if (second != null && second.getId() == view.service.getId()) {
                        view.setService(pair.first);
                    } else {
                        view.setService(AppContainer.instance().getServiceManager().getCurrent());
                    }
                    return;
                }
        }
    }
}
