package app.catalog.filterpopup

/** What a publications filter popup is opened with: the filter, its choices and the anchor view (see the subclasses). */
abstract class BaseFilterArgs
