package app.auth

import authorization.AuthRequest

/** The service chooser's pending sign-in (user name, password, activation code, candidates, replace flag). */
class ServiceSelectionListener(
    authorizer: DeviceAuthorizer,
    userName: String?,
    password: String?,
    activationCode: String?,
    choices: ArrayList<String>,
    replaceId: Boolean
) : AuthRequest(authorizer, userName, password, activationCode, choices, replaceId)
