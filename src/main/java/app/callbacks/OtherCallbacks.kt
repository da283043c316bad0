package app.callbacks

import accounts.DialogClickListener
import actions.ActionsController
import android.database.Cursor
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.google.firebase.encoders.EncodingException
import com.evsanor.pressreader.android.hc.R
import core.AppComponents
import diagnostics.TransportLogger
import encoding.JsonWriterContext
import errors.ConnectionErrorHandler
import errors.ErrorDialogListener
import events.DroppedEvent
import functional.ValueConsumer
import functional.ValuePredicate
import home.ServiceScopedPresenter
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.ArrayDeque
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import loader.DataLoader
import logging.Logger
import reader.PopupHost
import retry.RetryHelper
import serviceconfig.DefaultServices
import app.reader.toolbar.ServiceChangedEvent
import store.EventStore
import theme.ThemedContext
import transport.LogResponse

/**
 * Left out of the build: callbacks that no code constructs. TransportCallbacks is the Firebase data
 * transport's upload and dropped-event internals (the library has its own); OtherVersionCallbacks
 * holds callbacks of another version's views and controllers (their classes are not in this tree);
 * its comment thread branches (kinds 3 and 4) are in CallbackDispatcher.
 * Both pick their branch by kind and cast payload to the type that branch expects.
 */
class TransportCallbacks(
    val kind: Int,
    val payload: Any?,
) :
    EventStore.Operation<Any?, Any?>,
    RetryHelper.Attempt<Any?, Any?, Throwable> {

    override fun apply(value: Any?): Any? {
        when (kind) {
            0 -> {
                val backend = payload as TransportBackend
                val request = value as TransportBackend.HttpRequest
                val url = request.url
                val requestTag = TransportLogger.tag("CctTransportBackend")
                if (Log.isLoggable(requestTag, Log.INFO)) {
                    Log.i(requestTag, String.format("Making request to: %s", url))
                }
                val connection = request.url.openConnection() as HttpURLConnection
                // 30000 ms is a 30 second connect timeout; the read timeout comes from the
                // backend.
                connection.connectTimeout = 30000
                connection.readTimeout = backend.readTimeout
                connection.doOutput = true
                // Redirects are not followed here; 301, 302 and 307 are returned to the caller
                // with the Location target.
                connection.instanceFollowRedirects = false
                connection.requestMethod = "POST"
                connection.setRequestProperty("User-Agent", "datatransport/3.1.8 android/")
                connection.setRequestProperty("Content-Encoding", "gzip")
                connection.setRequestProperty("Content-Type", "application/json")
                connection.setRequestProperty("Accept-Encoding", "gzip")
                val apiKey = request.apiKey
                if (apiKey != null) {
                    connection.setRequestProperty("X-Goog-Api-Key", apiKey)
                }
                // Only the gzip-compressed JSON upload is guarded. Errors from reading the status
                // or response body propagate to the caller.
                try {
                    connection.outputStream.use { outputStream ->
                        GZIPOutputStream(outputStream).use { stream ->
                            val encoder = backend.encoder
                            val body = request.body
                            val writer = BufferedWriter(OutputStreamWriter(stream))
                            val config = encoder.config
                            val context = JsonWriterContext(
                                writer,
                                config.objectEncoders,
                                config.valueEncoders,
                                config.fallbackEncoder,
                                config.ignoreNullValues
                            )
                            context.add(body)
                            context.finish()
                            context.jsonWriter.flush()
                        }
                    }
                } catch (e: ConnectException) {
                    TransportLogger.error("CctTransportBackend", "Couldn't open connection, returning with 500", e)
                    return TransportBackend.HttpResponse(500, null, 0L)
                } catch (e: UnknownHostException) {
                    TransportLogger.error("CctTransportBackend", "Couldn't open connection, returning with 500", e)
                    return TransportBackend.HttpResponse(500, null, 0L)
                } catch (e: EncodingException) {
                    TransportLogger.error("CctTransportBackend", "Couldn't encode request, returning with 400", e)
                    return TransportBackend.HttpResponse(400, null, 0L)
                } catch (e: IOException) {
                    TransportLogger.error("CctTransportBackend", "Couldn't encode request, returning with 400", e)
                    return TransportBackend.HttpResponse(400, null, 0L)
                }
                val responseCode = connection.responseCode
                val statusTag = TransportLogger.tag("CctTransportBackend")
                if (Log.isLoggable(statusTag, Log.INFO)) {
                    Log.i(statusTag, String.format("Status Code: %d", responseCode))
                }
                TransportLogger.info(connection.getHeaderField("Content-Type"), "CctTransportBackend", "Content-Type: %s")
                TransportLogger.info(
                    connection.getHeaderField("Content-Encoding"),
                    "CctTransportBackend",
                    "Content-Encoding: %s"
                )
                if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
                    // Any status other than 200 or a handled redirect returns just the code, with
                    // no body parsed and a next-request delay of 0.
                    if (responseCode != 200) {
                        return TransportBackend.HttpResponse(responseCode, null, 0L)
                    }
                    connection.inputStream.use { inputStream ->
                        val stream: InputStream = if ("gzip" == connection.getHeaderField("Content-Encoding")) {
                            GZIPInputStream(inputStream)
                        } else {
                            inputStream
                        }
                        stream.use {
                            val nextRequestMillis = LogResponse.parse(BufferedReader(InputStreamReader(it))).nextRequestMillis
                            return TransportBackend.HttpResponse(responseCode, null, nextRequestMillis)
                        }
                    }
                }
                // Redirects carry the new target in the Location header
                val headerField = connection.getHeaderField("Location")
                return TransportBackend.HttpResponse(responseCode, URL(headerField), 0L)
            }
            else -> {
                // Every row in the cursor is recorded as dropped for MESSAGE_TOO_OLD. Column 0 is
                // read as the event id and column 1 as the log source. An empty cursor records
                // nothing.
                val store = payload as EventStore
                val cursor = value as Cursor
                while (cursor.moveToNext()) {
                    val id = cursor.getInt(0)
                    val logSource = cursor.getString(1)
                    store.recordDroppedEvent(id, DroppedEvent.Reason.MESSAGE_TOO_OLD, logSource)
                }
                return null
            }
        }
    }
}

class OtherVersionCallbacks(
    val kind: Int,
    val payload: Any?,
) :
    ActionsController.OnActionListener,
    ValuePredicate<Any?>,
    ValueConsumer<Any?> {

    override fun accept(value: Any?) {
        when (kind) {
            1 -> ActionsController.handleError(payload as ActionsController, value as Throwable)
            2 -> {
                val presenter = payload as ServiceScopedPresenter
                val event = value as ServiceChangedEvent
                val previous = event.oldService
                // Only an event that moves away from the service currently held is followed; any
                // other change falls back to the default service.
                if (previous != null && previous.serviceKey == presenter.currentService.serviceKey) {
                    presenter.currentService = event.newService
                } else {
                    presenter.currentService = DefaultServices.defaultService()
                }
                // Run the actions that were waiting for this service change
                val queues = presenter.pendingActions.queues as Map<*, *>
                val deque = queues[ServiceChangedEvent::class.java] as ArrayDeque<*>?
                if (deque != null) {
                    // Drains the queue completely: a runnable that queues another
                    // ServiceChangedEvent action during run is also run in this loop.
                    while (!deque.isEmpty()) {
                        (deque.pop() as Runnable).run()
                    }
                }
            }
            else -> {
                val loader = payload as DataLoader
                val error = value as Throwable
                Logger.error(error)
                Toast.makeText(
                    AppComponents.instance().context,
                    AppComponents.instance().context.getString(R.string.error_network_error),
                    Toast.LENGTH_SHORT
                ).show()
                // Updates are suppressed during reset so reset raises no notifications of its own;
                // one explicit notification follows.
                loader.suppressUpdates = true
                loader.reset()
                loader.suppressUpdates = false
                loader.notifyDataChanged()
                loader.suppressUpdates = false
                val pending = loader.pendingCallback
                if (pending != null) {
                    // Cleared before running, so the pending callback runs at most once, even if
                    // it re-enters this path.
                    loader.pendingCallback = null
                    pending.run()
                }
                val completion = loader.completionCallback
                completion?.run()
            }
        }
    }

    /**
     * position is not used; any action dismisses the popup and restores the anchor button when one
     * is set.
     */
    override fun onAction(position: Int) {
        val host = payload as PopupHost
        host.popup?.dismiss()
        val button = host.anchorButton
        if (button != null) {
            host.restoreButton(button)
        }
    }

    override fun test(value: Any?): Boolean {
        @Suppress("UNCHECKED_CAST")
        val predicate = payload as (Any?) -> Boolean
        return predicate(value)
    }
}
