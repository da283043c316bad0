package app.document

import logging.Logger

/**
 * Records that a featured document was opened from an issue of the hub (stand-in for the
 * documents report: this version has no documents endpoint, and Service.isDocuments is false, so
 * the hub's documents branches do not reach it). Opens are logged only.
 */
class DocumentTracker {

    fun trackOpen(issueId: Int, documentId: Any?) {
        Logger.tag("DocumentTracker")
        Logger.d("document opened: issue $issueId, document $documentId")
    }
}
