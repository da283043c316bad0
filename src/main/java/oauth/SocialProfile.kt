package oauth

/**
 * An outside account linked to the user's profile, one entry of the external-systems list: the
 * provider it belongs to (the key the account screen looks it up by) and the name shown for it.
 */
data class SocialProfile(
    val provider: String = "",
    val displayName: String? = null,
)
