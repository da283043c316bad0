package app.reader.toolbar

import app.library.MyLibraryItem

/**
 * Posted on the app event bus when the reader toolbar asks for its issue to be downloaded again:
 * the library copy is deleted and the issue reopened.
 */
class ToolbarIssueEvent(@JvmField val issue: MyLibraryItem)
