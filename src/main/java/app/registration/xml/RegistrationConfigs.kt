package app.registration.xml

import app.di4.AppContainer
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.NodeList

/** Reads a registration config (a res/raw XML file of field elements). */
object RegistrationConfigs {
    /** The field elements of the config, in file order. */
    @JvmStatic
    fun load(rawResId: Int): NodeList =
        AppContainer.instance().appContext.resources.openRawResource(rawResId).use { input ->
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input).getElementsByTagName("field")
        }
}
