package app.accountsync

/** What a sign-in does with data the device kept before it: keep the new, take the old, or join both. */
enum class ConflictResolution {
    Skip,
    Overwrite,
    Merge
}
