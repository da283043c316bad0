/*
 * Writes log lines to rotating files in an internal logs directory through java.util.logging.
 * logLine maps the Android priority to a JUL Level and pushes a LogRecord into a PublishSubject.
 * The subscription made in init opens the FileHandler once, and each record is then published on
 * the io scheduler. If the handler failed to open, records are dropped silently because of the
 * null-safe call.
 */
package app.logging

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import app.access.StorageUtils
import java.io.File
import java.util.logging.FileHandler
import java.util.logging.Level
import java.util.logging.LogRecord
import java.util.logging.SimpleFormatter
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.LambdaObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

/**
 * A tree to write to a file.
 */
@SuppressLint("CheckResult")
class FileLogTree(context: Context) : logging.Logger.Tree() {
    private val logSubject: PublishSubject<LogRecord> = PublishSubject.create()
    private var fileHandler: FileHandler? = null

    init {
        // The file handler is opened once, when the subscription below is made.
        logSubject.doOnSubscribe {
            try {
                val logDir = File(StorageUtils.getInternalDirectory(context), "logs")
                //noinspection ResultOfMethodCallIgnored
                logDir.mkdir()
                // The %g pattern is replaced by a generation number, so up to FILE_LIMIT files of
                // FILE_SIZE_LIMIT bytes each rotate, and true appends to existing files.
                fileHandler = FileHandler(File(logDir, "log%g").absolutePath, FILE_SIZE_LIMIT, FILE_LIMIT, true)
                fileHandler!!.formatter = SimpleFormatter()
            } catch (throwable: Throwable) {
                logging.Logger.e(throwable)
            }
        }
            .observeOn(Schedulers.io())
            .subscribe(
                LambdaObserver<LogRecord>(
                    { fileHandler?.publish(it) },
                    { throwable -> logging.Logger.e(throwable) },
                    Functions.EMPTY_ACTION, Functions.emptyConsumer()
                )
            )
    }

    override fun logLine(priority: Int, tag: String?, message: String) {
        // DEBUG, VERBOSE and ASSERT all fall through to Level.ALL.
        when (priority) {
            Log.ERROR -> logSubject.onNext(LogRecord(Level.SEVERE, "${tag}: $message"))
            Log.WARN -> logSubject.onNext(LogRecord(Level.WARNING, "${tag}: $message"))
            Log.INFO -> logSubject.onNext(LogRecord(Level.INFO, "${tag}: $message"))
            else -> logSubject.onNext(LogRecord(Level.ALL, "${tag}: $message"))
        }
    }

    private companion object {
        /**
         * 5242880 equals 5 × 1024 × 1024 bytes.
         */
        private const val FILE_SIZE_LIMIT = 5242880 // 5 MB
        private const val FILE_LIMIT = 3
    }
}
