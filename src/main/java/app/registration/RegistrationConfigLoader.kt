package app.registration

import android.util.SparseArray
import android.util.Xml
import app.di4.AppContainer
import org.xmlpull.v1.XmlPullParser

/**
 * Reads a registration config (res/raw XML of field elements) into fields keyed by the id of
 * their form view. A later config replaces the fields it names; a resource id of 0 reads nothing.
 */
object RegistrationConfigLoader {

    @JvmStatic
    fun load(config: SparseArray<RegistrationField>, rawResId: Int) {
        if (rawResId == 0) return
        val context = AppContainer.instance().appContext
        context.resources.openRawResource(rawResId).use { input ->
            val parser = Xml.newPullParser()
            parser.setInput(input, null)
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType != XmlPullParser.START_TAG || parser.name != "field") continue
                val layoutId = parser.getAttributeValue(null, "layout_id") ?: continue
                val node = parser.getAttributeValue(null, "node") ?: continue
                val id = context.resources.getIdentifier(layoutId, "id", context.packageName)
                if (id != 0) {
                    config.put(id, RegistrationField(node, null, parser.getAttributeValue(null, "required") == "true"))
                }
            }
        }
    }
}
