/*
 * Captures the full generic map type so Gson can build HashMap<String, ServiceConfiguration>
 * despite type erasure.
 */
package analytics

import com.google.gson.reflect.TypeToken
import java.util.HashMap

class EventConfigTypeToken : TypeToken<HashMap<String, ServiceConfiguration>>() {
}
