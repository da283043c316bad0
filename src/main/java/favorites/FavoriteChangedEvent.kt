package favorites

import com.evsanor.pressreader.android.core.catalog.CatalogIssue as Newspaper

/** Posted on the app event bus when a title's favourite flag changed; newspaper carries the new flag. */
class FavoriteChangedEvent(@JvmField val newspaper: Newspaper)
