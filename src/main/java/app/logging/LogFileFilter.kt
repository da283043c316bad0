package app.logging

import java.io.File
import java.io.FilenameFilter

class LogFileFilter() : FilenameFilter {
    /**
     * Accepts log0, log1 and log2, but rejects lock files such as log0.lck.
     */
    override fun accept(dir: File?, name: String) =
        name.startsWith("log") && // JUL appends the log index after `log`.
            !name.endsWith("lck") // That locking mechanism used by JUL.
}
