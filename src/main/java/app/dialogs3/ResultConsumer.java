package app.dialogs3;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogItem;
import com.evsanor.pressreader.android.core.downloading.DownloadService;
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel;
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;

import java.util.ArrayList;

import app.access.AccountState;
import app.access.OrderHelper;
import app.access.Resource;
import app.billing.tasks.ServiceHolder;
import app.di4.AppContainer;
import app.reader.toolbar.ServicePair;
import app.reader.toolbar.ServiceStartEvent;
import app.rx.SubjectHolder;

/**
 * One consumer type serves several callers. The value of kind selects the branch and fixes the
 * type that target and the accepted value must have. Any kind above 3 falls to the comments-view
 * branch.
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
                    // Reloads only after connectivity returns and while no campaign has loaded, so
                    // a campaign that already loaded is not fetched again.
                    if (connected && fragment.campaign == null) {
                        fragment.loadPromoBlock();
                    }
                    return;
                }
            case 1:
                {
                    OrderHelper helper = (OrderHelper) this.target;
                    if (helper.pendingAccount != null) {
                        OrderHelper.Request request = helper.request;
                        // The catalog is resolved only once. When the catalog has exactly one
                        // service, that service is passed; otherwise null is passed.
                        if (request.catalogResult == null) {
                            String catalogName = request.catalogName;
                            CatalogItem catalog = helper.catalogRepository.find(null, catalogName);
                            OrderHelper.applyCatalog(catalog, catalog.getServices().size() == 1 ? (Service) catalog.getServices().get(0) : null, new ArrayList<>(), request);
                        }
                        Service service = ServiceHolder.current();
                        Resource<AccountState> resource = helper.accountRepository.get(service);
                        if (resource != null) {
                            AccountState state = resource.getData();
                            if (state != null) {
                                String serviceName = state.serviceName;
                                // Publishes only when the current account's service name matches
                                // the pending account's. A null resource, data or name publishes
                                // nothing.
                                if (serviceName != null && serviceName.equals(helper.pendingAccount.serviceName)) {
                                    SubjectHolder.instance.publish(new ServiceStartEvent(request.catalogResult));
                                }
                            }
                        }
                    }
                    return;
                }
            case 2:
                ((DownloadService) this.target).onLoadedUserAccount((Boolean) obj);
                return;
            case 3:
                NewspaperViewNavigationPanel.applyResource((NewspaperViewNavigationPanel) this.target, (Resource) obj);
                return;
            default:
                {
                    BaseCommentsThreadView view = (BaseCommentsThreadView) this.target;
                    ServicePair pair = (ServicePair) obj;
                    Service second = pair.second;
                    // Keeps pair.first only when pair.second is the view's current service;
                    // otherwise it falls back to the manager's current service.
                    if (second != null && second.id.equals(view.service.id)) {
                        view.setService(pair.first);
                    } else {
                        view.setService(AppContainer.instance().getServiceManager().getCurrent());
                    }
                    return;
                }
        }
    }
}
