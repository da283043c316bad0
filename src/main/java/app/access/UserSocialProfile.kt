/*
 * A mutable data holder for five optional profile strings, all null by default.
 */
package app.access

data class UserSocialProfile(
    var logonName: String? = null,
    var fullName: String? = null,
    var profilePhotoUrl: String? = null,
    var userName: String? = null,
    var userRegisteredCountry: String? = null
)
