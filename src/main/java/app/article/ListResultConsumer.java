/*
 * Listens for service-list updates and answers each one by asking its AutoTranslateController to
 * refresh or subscribe, ignoring the list's contents.
 */
package app.article;

import java.util.List;

import app.access.ServiceReachabilityManager;

public final class ListResultConsumer implements ServiceReachabilityManager.ServicesListener {

    public final AutoTranslateController owner;

    @Override
    public final void accept(List obj) {
        List it = obj;
        this.owner.refreshOrSubscribe();
    }

    public ListResultConsumer(AutoTranslateController controller) {
        owner = controller;
    }
}
