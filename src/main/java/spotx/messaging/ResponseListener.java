/*
 * Completes its future with the first reply it receives and wakes any thread waiting on that
 * future; later replies leave the result unchanged. Every call, including those later ones,
 * removes the given listeners from all lists on the bus.
 */
package spotx.messaging;

import java.util.ArrayList;

public final class ResponseListener implements MessageBus.MessageListener {
    public final MessageBus bus;
    public final Message2.MessageFuture future;
    public final ArrayList pendingResponses;

    public ResponseListener(MessageBus messageBus, Message2.MessageFuture messageFuture, ArrayList arrayList) {
        this.bus = messageBus;
        this.future = messageFuture;
        this.pendingResponses = arrayList;
    }

    @Override
    public final void onMessage(Message2 message2) {
        if (!future.isDone()) {
            future.result = message2;
            future.error = null;
            future.done = true;
            synchronized (future) {
                future.notifyAll();
            }
        }
        ArrayList arrayList = this.pendingResponses;
        for (ArrayList<MessageBus.MessageListener> list : bus.listeners.values()) {
            list.removeAll(arrayList);
        }
    }
}
