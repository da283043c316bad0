package permissions

/** A permission the publications hub asks the user for. */
enum class Permission {
    LOCATION,
    PUSH
}
