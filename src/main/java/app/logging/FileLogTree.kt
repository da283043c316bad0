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

/**
 * A tree to write to a file.
 */
@SuppressLint("CheckResult")
class FileLogTree(context: Context) : logging.Logger.Tree() {
    private val logSubject: vx.b_2<LogRecord> = vx.b_2()
    private var fileHandler: FileHandler? = null

    init {
        // The file handler is opened once, when the subscription below is made.
        kx.g_2<LogRecord>(logSubject) {
            try {
                val logDir = File(StorageUtils.getInternalDirectory(context), "logs")
                //noinspection ResultOfMethodCallIgnored
                logDir.mkdir()
                // %g becomes the rotation index: at most three files of 5 MB each, appended to
                // rather than truncated when reopened.
                fileHandler = FileHandler(File(logDir, "log%g").absolutePath, FILE_SIZE_LIMIT, FILE_LIMIT, true)
                fileHandler!!.formatter = SimpleFormatter()
            } catch (throwable: Throwable) {
                // If opening fails, fileHandler stays null and every record is then dropped.
                logging.Logger.e(throwable)
            }
        }
            .o(ux.a_2.c)
            .d(
                fx.k_2<LogRecord>(
                    { fileHandler?.publish(it) },
                    { throwable -> logging.Logger.e(throwable) },
                    dx.a_2.c
                )
            )
    }

    override fun logLine(priority: Int, tag: String?, message: String) {
        // VERBOSE, DEBUG and ASSERT all fall through to Level.ALL.
        when (priority) {
            // A null tag is written as the text "null".
            Log.ERROR -> logSubject.c(LogRecord(Level.SEVERE, "${tag}: $message"))
            Log.WARN -> logSubject.c(LogRecord(Level.WARNING, "${tag}: $message"))
            Log.INFO -> logSubject.c(LogRecord(Level.INFO, "${tag}: $message"))
            else -> logSubject.c(LogRecord(Level.ALL, "${tag}: $message"))
        }
    }

    private companion object {
        private const val FILE_SIZE_LIMIT = 5242880 // 5 MB
        private const val FILE_LIMIT = 3
    }
}
