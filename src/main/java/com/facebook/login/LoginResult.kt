package com.facebook.login

import com.facebook.AccessToken
import com.facebook.AuthenticationToken

data class LoginResult @JvmOverloads constructor(
    /**
     * A new AccessToken that was obtained after a successful login.
     */
    val accessToken: AccessToken,

    /**
     * A new AuthenticationToken that may be obtained after a successful login.
     */
    val authenticationToken: AuthenticationToken? = null,

    /**
     * The Set of permissions that were recently granted.
     */
    val recentlyGrantedPermissions: Set<String>,

    /**
     * The Set of permissions that were recently denied.
     */
    val recentlyDeniedPermissions: Set<String>
)
