/*
 * Forwards a message to the wrapped listener only when its recipient equals the given string
 * exactly; any other message is dropped silently.
 */
package spotx.messaging;

public final class RecipientFilterListener implements MessageBus.MessageListener {
    public final String recipient;
    public final MessageBus.MessageListener delegate;

    public RecipientFilterListener(String str, MessageBus.MessageListener messageListener) {
        recipient = str;
        delegate = messageListener;
    }

    @Override
    public final void onMessage(Message2 message2) {
        if (message2.recipient.equals(recipient)) {
            delegate.onMessage(message2);
        }
    }
}
