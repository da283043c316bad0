package app.feed2

import app.pagesets.IssueGroup
import app.reader2.Issue
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

/**
 * The bookmark dialog's list of collections as the collection loaders build it: a
 * [CollectionsAdapter] ("My collections"; the dialog's delete handler reads it under that name).
 */
class FeedModel(
    collections: List<Collection>,
    issue: Issue?,
    pageNumbers: Set<Int>?,
    pageSet: IssueGroup?,
    editable: Boolean,
) : CollectionsAdapter(collections, issue, pageNumbers ?: emptySet(), pageSet, editable)
