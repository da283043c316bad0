/*
 * Fails a request's pending futures when a reply reports status "error". Each future that is still
 * open gets an SPXRuntimeException built from the reply's "message" text, and its waiting threads
 * are woken. The listener then removes the given listeners from every list on the bus. A reply
 * with any other status is ignored and removes nothing.
 */
package spotx.messaging;

import com.brarevio.v4.exceptions.SPXRuntimeException;

import java.util.ArrayList;
import java.util.Iterator;

public final class ErrorResponseListener implements MessageBus.MessageListener {
    public final MessageBus bus;
    public final Message2 requestMessage;
    public final ArrayList pendingResponses;

    public ErrorResponseListener(MessageBus messageBus, Message2 message2, ArrayList arrayList) {
        this.bus = messageBus;
        this.requestMessage = message2;
        this.pendingResponses = arrayList;
    }

    @Override
    public final void onMessage(Message2 message2) {
        if (message2.getString("status").equals("error")) {
            SPXRuntimeException spxRuntimeException = new SPXRuntimeException(message2.getString("message"), null);

            Message2.MessageFuture messageFuture;
            for (Iterator<Message2.MessageFuture> it = requestMessage.responses.iterator(); it.hasNext(); ) {
                messageFuture = it.next();
                if (!messageFuture.isDone()) {
                    messageFuture.result = null;
                    messageFuture.error = spxRuntimeException;
                    messageFuture.failed = true;
                    messageFuture.done = true;
                    // notifyAll must be called while holding the future's monitor, or it throws
                    // IllegalMonitorStateException.
                    synchronized (messageFuture) {
                        messageFuture.notifyAll();
                    }
                }
            }
            ArrayList arrayList = this.pendingResponses;
            for (ArrayList<MessageBus.MessageListener> list : bus.listeners.values()) {
                list.removeAll(arrayList);
            }
        }
    }
}
