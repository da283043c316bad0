package app.reader.toolbar

/** Posted on the app bus when the featured content changed with the hotspot edition. */
class AccountDialogFragment
