/*
 * Abstract bus. Subclasses implement dispatch, message listeners are kept in a map of lists keyed
 * by string, and URL listeners use the Observable observer list.
 */
package spotx.messaging;

import android.database.Observable;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class MessageBus extends Observable<MessageBus.UrlListener> {
    public final HashMap<String, ArrayList<MessageListener>> listeners = new HashMap();

    public abstract void dispatch(Message2 message2);

    public interface MessageListener {
        void onMessage(Message2 message2);
    }

    public interface UrlListener {
        void onUrl(String str);
    }
}
