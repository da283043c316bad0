package app.access

/** The confirm dialog whose buttons' listeners (DebugCommandDialogListener 0, MultiActionClickListener 0, CancelListener) share a flag. */
typealias ActionDialog = AlertDialogBuilder
