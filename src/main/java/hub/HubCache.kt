package hub

import app.hub.parser.HubEntryParser
import com.google.gson.JsonObject
import hub.items.HubEntry

/** Turns the JSON entries of a hub response into hub entries. */
open class HubCache {
    /** Null for an entry of a kind the hub does not show. */
    open fun parseEntry(json: JsonObject, flag: Boolean): HubEntry? = HubEntryParser.parseEntry(json, flag)
}
