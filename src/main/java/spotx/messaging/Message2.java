/*
 * Represents one bus message: a tag, an id, a sender and a recipient, plus a payload map holding
 * every other field. One constructor parses an incoming JSON object. The others build outgoing
 * messages with a random SDK id. toJson flattens the payload and header fields back into one
 * object. Futures kept in responses are completed by the response listeners.
 */
package spotx.messaging;

import com.brarevio.v4.exceptions.SPXException;

import app.common.ResultFuture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class Message2 {
    public final String tag;
    public final String messageId;
    public final String sender;
    public final String recipient;
    public final HashMap payload;
    public final ArrayList<MessageFuture> responses;

    /**
     * TAG, id, sender and recipient are taken only when they are strings. ORIGIN is dropped, and
     * every other key, including an id that is not a string, goes into the payload. A
     * JSONException stops parsing silently and keeps what was read so far.
     */
    public Message2(JSONObject json) {
        this.responses = new ArrayList();
        this.payload = new HashMap();
        String tag = "";
        String id = "";
        String sender = "";
        String recipient = "";
        try {
            Iterator keys = json.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                Object value = json.get(key);
                if (key.equals("TAG") && value instanceof String) {
                    tag = (String) value;
                } else if (!key.equals("ORIGIN")) {
                    if (key.equals("id") && value instanceof String) {
                        id = (String) value;
                    } else if (key.equals("sender") && value instanceof String) {
                        sender = (String) value;
                    } else if (key.equals("recipient") && value instanceof String) {
                        recipient = (String) value;
                    } else {
                        payload.put(key, value);

                    }
                }
            }
        } catch (JSONException e) {
        }
        // A message with no tag or no id becomes the empty message: all header fields are blank
        // and the payload is cleared, which toJson then writes as {}.
        if (tag.equals("") || id.equals("")) {
            tag = "";
            this.tag = tag;
            id = "";
            this.messageId = id;
            sender = "";
            this.sender = sender;
            recipient = "";
            this.recipient = recipient;
            payload.clear();
            return;
        }

        this.tag = tag;
        this.messageId = id;
        this.sender = sender;
        this.recipient = recipient;

    }

    public Message2(String str, HashMap hashMap) {
        this(str, "", hashMap);
    }

    public Message2(String str, String str2, HashMap hashMap) {
        this.responses = new ArrayList();
        this.payload = new HashMap();

        if (str.equals("")) {
            tag = "";
            messageId = "";
            sender = "";
            recipient = "";
            this.payload.clear();
            return;
        }
        tag = str;
        // The id is "SDK" followed by the digits of Math.random() after "0."; for example, 0.4271
        // gives "SDK4271".
        messageId = "SDK" + String.valueOf(Math.random()).replace("0.", "");
        sender = "SDK";
        recipient = str2;
        payload.putAll(hashMap);

    }

    public Message2(String str, Message2 otherMessage, HashMap hashMap) {
        // Addresses a reply to "Message_" followed by the other message's id.
        this(str, "Message_" + otherMessage.messageId, hashMap);
    }

    public final String getString(String str) {
        Object obj = payload.get(str);
        // A missing value or a value that is not a string returns null.
        return !(obj instanceof String) ? null : (String) obj;
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        if (tag.equals("")) {
            return json;
        }
        for (Object obj : payload.keySet()) {
            String str2 = (String) obj;
            json.put(str2, JSONObject.wrap(payload.get(str2)));
        }
        json.put("TAG", tag);
        json.put("id", messageId);
        json.putOpt("sender", sender);
        json.putOpt("recipient", recipient);
        return json;
    }

    /**
     * As an inner class, each future is created through a Message2 instance (message.new
     * MessageFuture). messageType holds the reply type passed in, such as "SdkAdsMessage".
     */
    public final class MessageFuture extends ResultFuture<Message2, SPXException> {
        public final String messageType;

        public MessageFuture(String str) {
            failed = false;
            done = false;
            messageType = str;
        }
    }
}
