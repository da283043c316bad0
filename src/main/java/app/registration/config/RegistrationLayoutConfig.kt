package app.registration.config

import app.di4.AppContainer
import org.w3c.dom.Element

/**
 * One field of the sign-up form, read from a field element of the registration config: the XML
 * tag its value is sent under (node), whether the form requires it, the string shown when it is
 * missing (error, a string resource name; 0 uses the generic message) and the value entered.
 */
class RegistrationLayoutConfig(element: Element) {
    val tag: String = element.getAttribute("node")
    val required: Boolean = element.getAttribute("required") == "true"
    val errorResId: Int = element.getAttribute("error").let { name ->
        if (name.isEmpty()) 0 else AppContainer.instance().appContext.let {
            it.resources.getIdentifier(name, "string", it.packageName)
        }
    }
    var value: String? = null
}
