package app.dialogs3

/** The fragment a dialog's click listener finishes: the app's base fragment (finishCancelled). */
typealias DialogHostFragment = app.ui4.BaseFragment
