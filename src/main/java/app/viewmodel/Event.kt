package app.viewmodel

/** A one-shot effect a [BaseViewModel] sends to its screen (navigation, toast, dialog). */
interface Event
