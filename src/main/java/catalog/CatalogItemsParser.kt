/*
 * Reads each child of a catalog XML node's cids element into a new CatalogIssue, copying dates,
 * versions and sizes from its attributes, and returns those issues in a list. An issue is added
 * only when at least one field was set to a value other than the one the new issue already held.
 * An issue date that cannot be read skips the entry, while an activation date that cannot be read
 * falls back to the current time.
 */
package catalog

import android.text.TextUtils
import app.library.LibraryItemDownloader
import xml.XmlNode
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable

/**
 * type 0 parses catalog issues from payload, type 1 cancels a downloader; other types answer null
 * (their data-source load, of another version, is in CatalogItemsParserOtherBranches).
 */
class CatalogItemsParser(private val type: Int, private val payload: Any?) : Callable<Any?> {

    override fun call(): Any? {
        when (type) {
            0 -> {
                val node = payload as XmlNode?
                val updatedIssues = ArrayList<CatalogIssue>()
                // The formatters are created on each call, so no SimpleDateFormat instance is
                // shared between calls. The issue date is parsed to the day and the activation
                // date to the second.
                val mDateTimeFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                // A null node yields an empty list, and nothing is released.
                if (node != null) {
                    val cidNodes = node.getChild("cids")
                    for (issueNode in cidNodes.children) {
                        val issue = CatalogIssue()
                        var changed = false

                        // The cid is lowercased with Locale.US, so A1B and a1b give the same cid.
                        val cid = issueNode.attr("cid").lowercase(Locale.US)
                        issue.cid = cid

                        // An issue with no date attribute, or with one that cannot be parsed as
                        // yyyy-MM-dd, is skipped, and none of its later attributes are read.
                        val date: Date
                        try {
                            val dateS = issueNode.attr("date")
                            if (TextUtils.isEmpty(dateS)) {
                                continue
                            }
                            date = mDateTimeFormat.parse(dateS)
                        } catch (e: ParseException) {
                            logging.Logger.e(e)
                            continue
                        }
                        if (date != issue.issueDate) {
                            issue.issueDate = date
                            changed = true
                        }

                        // A missing or unparseable activated attribute is replaced by the current
                        // time, so every kept issue has a modifiedDate.
                        var updateDate: Date
                        try {
                            val dateS = issueNode.attr("activated")
                            updateDate = if (TextUtils.isEmpty(dateS)) Date() else dateFormat.parse(dateS)
                        } catch (e: ParseException) {
                            updateDate = Date()
                            logging.Logger.e(e)
                        }
                        if (updateDate != issue.modifiedDate) {
                            issue.modifiedDate = updateDate
                            changed = true
                        }

                        // Each numeric attribute is read only when it is present. A non-numeric
                        // value makes Integer.parseInt throw NumberFormatException, which is not
                        // caught here and ends the whole call. Values go into fields with other
                        // names: layout-version into audioTracks, sound-disabled into mediaType,
                        // width into priority and height into previewPages.
                        if (null != issueNode.attr("layout-version")) {
                            val audioTracks = Integer.parseInt(issueNode.attr("layout-version"))
                            if (issue.audioTracks != audioTracks) {
                                changed = true
                            }
                            issue.audioTracks = audioTracks
                        }
                        if (null != issueNode.attr("sound-disabled")) {
                            val mediaType = Integer.parseInt(issueNode.attr("sound-disabled"))
                            if (issue.mediaType != mediaType) {
                                changed = true
                            }
                            issue.mediaType = mediaType
                        }
                        // expunge-id takes precedence, and expunge-version is read only when
                        // expunge-id is absent. If neither is present, expungeVersion keeps its
                        // value.
                        if (null != issueNode.attr("expunge-id")) {
                            val expungeV = issueNode.attr("expunge-id")
                            if (expungeV != issue.expungeVersion) {
                                changed = true
                            }
                            issue.expungeVersion = expungeV
                        } else if (null != issueNode.attr("expunge-version")) {
                            val expungeV = issueNode.attr("expunge-version")
                            if (expungeV != issue.expungeVersion) {
                                changed = true
                            }
                            issue.expungeVersion = expungeV
                        }
                        if (null != issueNode.attr("issue-version")) {
                            val issueVersion = Integer.parseInt(issueNode.attr("issue-version"))
                            if (issue.issueVersion != issueVersion) {
                                changed = true
                            }
                            issue.issueVersion = issueVersion
                        }
                        if (null != issueNode.attr("width")) {
                            val width = Integer.parseInt(issueNode.attr("width"))
                            if (issue.priority != width) {
                                changed = true
                            }
                            issue.priority = width
                        }
                        if (null != issueNode.attr("height")) {
                            val height = Integer.parseInt(issueNode.attr("height"))
                            if (issue.previewPages != height) {
                                changed = true
                            }
                            issue.previewPages = height
                        }
                        if (changed) {
                            updatedIssues.add(issue)
                        }
                    }
                    // The node is released only after the loop has processed every child.
                    node.release()
                }
                return updatedIssues
            }
            1 -> {
                val downloader = payload as LibraryItemDownloader
                return downloader.onCancel()
            }
            // Other types (a data-source load of another version) are in
            // CatalogItemsParserOtherBranches, out of the build.
            else -> return null
        }
    }
}
