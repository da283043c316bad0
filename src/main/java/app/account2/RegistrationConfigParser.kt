/*
 * Builds a SparseArray of registration fields keyed by resource id and fills it from an XML node,
 * returning it as Any. Base fields load first from one raw resource, then a raw resource named
 * registration_config, looked up by name, is loaded into the same array. Each field then takes the
 * value of its same-named child node. Name, email and card-country fields are then set from
 * account-status attributes and country codes.
 */
package app.account2

import android.util.SparseArray
import app.di4.AppContainer
import app.registration.RegistrationConfigLoader
import app.registration.RegistrationField
import xml.XmlNode
import com.evsanor.pressreader.android.hc.R

/**
 * Parses 'registration_config.xml'
 */
class RegistrationConfigParser : Converter<Any> {

    override fun convert(xmlNode: XmlNode): Any {
        val config = SparseArray<RegistrationField>()

        RegistrationConfigLoader.load(
            config, R.raw.registration_config_base
        )

        val fileCurrentID = AppContainer.instance().appContext.resources.getIdentifier(
            "registration_config",
            "raw", AppContainer.instance().appContext.packageName
        )

        RegistrationConfigLoader.load(config, fileCurrentID)

        val count = config.size()
        for (i in 0 until count) {
            val item = config.valueAt(i)
            val node = xmlNode.findChild(item.nodeName)
            if (node != null) {
                item.value = node.value
            }
        }

        val accountStatus = xmlNode.findChild("account-status")
        // These assignments run after the loop and replace whatever value it set for these three
        // fields.
        config.get(R.id.user_first_name)?.let {
            it.value = accountStatus.attributes["first-name"]
        }
        config.get(R.id.user_last_name)?.let {
            it.value = accountStatus.attributes["last-name"]
        }
        config.get(R.id.user_email)?.let {
            it.value = accountStatus.attributes["user-name"]
        }

        val countryNode = xmlNode.findChild("personal-country-code")
        val country = countryNode?.value

        val countryCurrencyNode = xmlNode.findChild("country-code")
        val countryCurrency = countryCurrencyNode?.value

        // An empty or null card country is left as is. Otherwise a country is appended after a
        // semicolon, preferring country-code over personal-country-code. For example, "US" with
        // country-code "CA" becomes "US;CA".
        config.get(R.id.user_credit_card_country)?.let {
            if (!it.value.isNullOrEmpty()) {
                it.value = it.value + ";" + if (!countryCurrency.isNullOrEmpty()) countryCurrency else country
            }
        }

        return config
    }
}
