package app.issue.loader

import app.database.NewspaperDao
import app.di4.AppContainer
import app.model2.PageNavigator
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Single
import requests.RequestFactory
import transport.DqTransport
import dq.DqRequest
import java.util.Date

/**
 * Loads an issue's radio: its sections and the articles read aloud, parsed from the server's
 * reply by IssueResponseParser. An issue without readable articles fails the load; the place the
 * listener reached before (RadioTable) is put back on the navigator.
 */
class RadioRepository {

    /** The catalog the parser finds the issue's catalog entry in. */
    val newspaperDao: NewspaperDao
        get() = AppContainer.instance().newspaperDao()

    fun load(service: Service, cid: String, date: Date): Single<PageNavigator> {
        val requestFactory = AppContainer.instance().issuesRepository.requestFactory
        val body = "<CID>" + cid + "</CID><issueDate>" + RequestFactory.issueDateFormat().format(date) + "</issueDate>"
        val request = DqRequest(service.toSessionInfo(), "get-radio", body)
        val parser = IssueResponseParser(cid, date, this, service)
        return DqTransport.execute(requestFactory.client, request)
            .map { parser(it) }
            .doOnSuccess { NoArticlesValidator(it) }
            .doOnSuccess { OpenedArticlesRestorer(it) }
    }

    /** The radio of an issue that is not in the library (media browser). */
    fun loadRadio(service: Service, cid: String, date: Date): Single<PageNavigator> = load(service, cid, date)
}
