package app.dialogs3;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogItem;

import java.util.ArrayList;

import app.access.AccountState;
import app.access.OrderHelper;
import app.access.Resource;
import app.billing.tasks.ServiceHolder;
import app.reader.toolbar.ServiceStartEvent;
import app.rx.SubjectHolder;

/**
 * Kind 1 of ResultConsumer, moved out unchanged: it reads another version's OrderHelper (pending
 * account, request, catalog and account repositories) that this version's OrderHelper lacks, and
 * nothing constructs ResultConsumer with kind 1. Left pending.
 */
final class ResultConsumerOtherBranches {
    static void accept(final int kind, final Object target, final Object obj) {
        switch (kind) {
            case 1:
                {
                    OrderHelper helper = (OrderHelper) target;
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
            default:
                throw new IllegalArgumentException("kind " + kind);
        }
    }
}
