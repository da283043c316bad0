package app.events

import catalog.CatalogUpdater

/** Posted on the app event bus once a catalog's navigation items are known. */
class NavigationItems(val catalog: CatalogUpdater?, val items: List<Any?>)
