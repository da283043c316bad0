/*
 * Consumes values in one of four ways, chosen by kind. Kind 0 logs a Throwable with the default
 * logger, and kind 1 prints it under the tag "MyLibraryController". Kind 2 publishes the pair's
 * service on the EventBus. Other kinds accept a JsonElement and ignore it.
 */
package app.actions2;

import app.reader.toolbar.ServicePair;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;
import app.events.EventBus;
import functional.ValueConsumer;
import logging.Logger;
import subjects.StateSubject;

public final class ServiceEventConsumer2 implements ValueConsumer {
    private final int kind;

    public ServiceEventConsumer2(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                Logger.logError((Throwable) obj);
                return;
            case 1:
                Throwable th = (Throwable) obj;
                Logger.LogPrinter logPrinter = Logger.printer;
                // The tag is set on the shared printer before printing, so this throwable's output
                // carries it.
                logPrinter.setTag("MyLibraryController");
                logPrinter.printThrowable(th);
                return;
            case 2:
                ServicePair servicePair = (ServicePair) obj;
                StateSubject<EventBus> instance = EventBus.instance;
                Service service = servicePair.first;
                // Services without a trial are dropped silently and nothing is published.
                if (service.getHasTrial()) {
                    EventBus.publish(service);
                    return;
                }
                return;
            default:
                JsonElement jsonElement = (JsonElement) obj;
                return;
        }
    }
}
