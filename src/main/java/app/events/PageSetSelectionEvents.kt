package app.events

import app.pagesets.IssueGroup

/** Posted when a page set's collections were saved with no collection chosen: the page set [group] changed. */
class GroupChanged(@JvmField val group: IssueGroup?)

/** Posted when the saved page set no longer holds the selected pages: the page selection is cleared. */
class ClearSelection

/** Posted when the page set [group] was saved into the collections [keys]. */
class SelectionChanged(@JvmField val group: IssueGroup?, @JvmField val keys: Set<*>?)
