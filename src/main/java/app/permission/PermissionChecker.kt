package app.permission

import android.content.Context

/** The permission checks, under the name the services and dialogs use. */
class PermissionChecker(context: Context) : PermissionHelper(context)
