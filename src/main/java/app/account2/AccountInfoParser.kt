/*
 * Reads the attributes of the account-status child into a new UserSocialProfile, returned as Any,
 * joining first and last name into one full name.
 */
package app.account2

import app.access.UserSocialProfile
import xml.XmlNode

/**
 * Parses the account status into a [UserSocialProfile]
 */
class AccountInfoParser : Converter<Any> {

    override fun convert(xmlNode: XmlNode): Any {
        val profile = UserSocialProfile()

        val accountStatus = xmlNode.findChild("account-status")

        accountStatus.attributes.let { item ->

            val firstName = item["first-name"]
            val lastName = item["last-name"]

            // A missing name becomes empty and the trim drops the stray space, so first "Ann" with
            // no last name gives "Ann".
            val name = String.format("%s %s", firstName ?: "", lastName ?: "")
            profile.fullName = name.trim { it <= ' ' }
            profile.userName = item["user-name"]
            profile.logonName = item["logon-name"]
            profile.profilePhotoUrl = item["profile-photo-url"]
            profile.userRegisteredCountry = item["user-registered-country"]
        }

        return profile
    }
}
