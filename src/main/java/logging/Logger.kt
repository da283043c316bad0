/*
 * Every logging method of a Tree, whatever its name, ends in dispatch. Dispatch picks the tag,
 * formats the message, appends any stack trace and passes one finished line to route. Callers use
 * the companion Forest, through its static methods or its alias fields. Its route hands the line
 * to each tree in one shared list, or writes to logcat while the list is empty. Planted trees get
 * lines already formatted and tagged, so their logLine only decides where the text goes.
 */
package logging

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's log facade. Each line goes to every planted [Tree] (a file, a chunking logcat writer, ...);
 * while none is planted, it goes straight to android.util.Log.
 * A tag set with [Tree.tag] or [Tree.setTag] applies to the next line logged on the same thread.
 */
class Logger private constructor() {

    /** The members that callers reach through a [Channel]. */
    interface Channel {
        /**
         * Returns the tree so calls chain, as in Logger.tag("Sync").e(error); tag and setTag do
         * the same in the other two interfaces.
         */
        fun tag(tag: String?): Tree
        fun error(t: Throwable?)
        fun error(message: String?)
        fun exception(t: Throwable?)
        fun info(message: String?)
        fun warning(message: String?)
    }

    /** The members that callers reach through a [LogPrinter]. */
    interface LogPrinter {
        fun tag(tag: String?): Tree
        fun setTag(tag: String?): Tree
        fun log(message: String?)
        fun log(tag: String?, message: String?)
        fun debug(message: String?)
        fun debug(t: Throwable?)
        fun error(t: Throwable?)
        fun error(message: String?)
        fun error(t: Throwable?, message: String?, vararg args: Any?)
        fun printThrowable(t: Throwable?)
    }

    /** The members that callers reach through a [Printer]. */
    interface Printer {
        fun setTag(tag: String?): Tree
        fun log(message: String?)
        fun print(message: String?)
    }

    /**
     * Formats lines and hands them to [logLine]. A planted tree overrides [logLine] to write them
     * somewhere; the base writes to logcat.
     */
    open class Tree : Channel, LogPrinter, Printer {
        /**
         * A pending tag is held per thread and per tree object: a tag set on Forest applies only
         * to a later line logged through Forest from that thread, and it stays until such a line
         * comes.
         */
        private val nextTag = ThreadLocal<String?>()

        override fun tag(tag: String?): Tree {
            nextTag.set(tag)
            return this
        }

        override fun setTag(tag: String?): Tree = tag(tag)

        /** Writes one line. */
        protected open fun logLine(priority: Int, tag: String?, message: String) {
            // A null tag becomes DEFAULT_TAG only here, so routed lines can carry a null tag and
            // each tree chooses its own fallback.
            Log.println(priority, tag ?: DEFAULT_TAG, message)
        }

        internal fun dispatch(priority: Int, tag: String?, t: Throwable?, message: String?, args: Array<out Any?>) {
            val explicit = nextTag.get()
            // The pending tag is cleared by any line, even one whose explicit tag argument wins
            // below, so Logger.tag("A") followed by Logger.d("B", "m") logs under B and drops A.
            if (explicit != null) nextTag.remove()
            var text = message
            // Formatting runs only when there are arguments, so d("100%") is logged as written
            // while d("%d%%", 5) gives "5%"; a format that does not fit its arguments makes
            // String.format throw to the caller, after the pending tag was already cleared.
            if (text != null && args.isNotEmpty()) text = String.format(text, *args)
            if (t != null) {
                // When getStackTraceString gives an empty string, the throwable's toString keeps
                // the line from being blank.
                val trace = Log.getStackTraceString(t).ifEmpty { t.toString() }
                // A null or empty message gives the trace alone; otherwise the message, a newline,
                // then the trace.
                text = if (text.isNullOrEmpty()) trace else "$text\n$trace"
            }
            // An explicit tag argument beats the pending thread tag, and with neither the tag
            // stays null; a call with no message and no throwable logs the text "null".
            route(priority, tag ?: explicit, text ?: "null")
        }

        /**
         * The base route writes directly, so a method called on a planted tree itself writes only
         * to that tree; only calls through Forest reach every planted tree.
         */
        internal open fun route(priority: Int, tag: String?, message: String) = logLine(priority, tag, message)

        open fun v(message: String?, vararg args: Any?) = dispatch(Log.VERBOSE, null, null, message, args)
        open fun verbose(message: String?) = dispatch(Log.VERBOSE, null, null, message, NO_ARGS)

        open fun d(message: String?) = dispatch(Log.DEBUG, null, null, message, NO_ARGS)
        open fun d(message: String?, vararg args: Any?) = dispatch(Log.DEBUG, null, null, message, args)
        /**
         * Kotlin and Java both prefer this overload to the vararg one, so d("Sync", "done") logs
         * "done" under tag Sync rather than using "Sync" as a format.
         */
        open fun d(tag: String?, message: String?) = dispatch(Log.DEBUG, tag, null, message, NO_ARGS)
        open fun d(t: Throwable?) = dispatch(Log.DEBUG, null, t, null, NO_ARGS)
        override fun debug(message: String?) = dispatch(Log.DEBUG, null, null, message, NO_ARGS)
        override fun debug(t: Throwable?) = dispatch(Log.DEBUG, null, t, null, NO_ARGS)
        open fun debug(tag: String?, message: String?, vararg args: Any?) = dispatch(Log.DEBUG, tag, null, message, args)
        open fun logd(t: Throwable?) = dispatch(Log.DEBUG, null, t, null, NO_ARGS)

        open fun i(message: String?) = dispatch(Log.INFO, null, null, message, NO_ARGS)
        open fun i(tag: String?, message: String?) = dispatch(Log.INFO, tag, null, message, NO_ARGS)
        override fun info(message: String?) = dispatch(Log.INFO, null, null, message, NO_ARGS)
        open fun info(tag: String?, message: String?, vararg args: Any?) = dispatch(Log.INFO, tag, null, message, args)

        open fun w(message: String?) = dispatch(Log.WARN, null, null, message, NO_ARGS)
        open fun w(t: Throwable?) = dispatch(Log.WARN, null, t, null, NO_ARGS)
        open fun w(t: Throwable?, message: String?, vararg args: Any?) = dispatch(Log.WARN, null, t, message, args)
        open fun warn(message: String?) = dispatch(Log.WARN, null, null, message, NO_ARGS)
        open fun warn(tag: String?, message: String?) = dispatch(Log.WARN, tag, null, message, NO_ARGS)
        override fun warning(message: String?) = dispatch(Log.WARN, null, null, message, NO_ARGS)

        open fun e(message: String?) = dispatch(Log.ERROR, null, null, message, NO_ARGS)
        open fun e(t: Throwable?) = dispatch(Log.ERROR, null, t, null, NO_ARGS)
        open fun e(tag: String?, message: String?) = dispatch(Log.ERROR, tag, null, message, NO_ARGS)
        /**
         * Unlike e(tag, message), the first argument is a throwable, and its trace follows the
         * formatted message.
         */
        open fun e(t: Throwable?, message: String?, vararg args: Any?) = dispatch(Log.ERROR, null, t, message, args)
        override fun error(message: String?) = dispatch(Log.ERROR, null, null, message, NO_ARGS)
        override fun error(t: Throwable?) = dispatch(Log.ERROR, null, t, null, NO_ARGS)
        open fun error(tag: String?, message: String?) = dispatch(Log.ERROR, tag, null, message, NO_ARGS)
        open fun error(tag: String?, t: Throwable?) = dispatch(Log.ERROR, tag, t, null, NO_ARGS)
        override fun error(t: Throwable?, message: String?, vararg args: Any?) = dispatch(Log.ERROR, null, t, message, args)
        open fun logError(t: Throwable?) = dispatch(Log.ERROR, null, t, null, NO_ARGS)
        open fun logException(t: Throwable?) = dispatch(Log.ERROR, null, t, null, NO_ARGS)
        override fun exception(t: Throwable?) = dispatch(Log.ERROR, null, t, null, NO_ARGS)
        open fun exception(t: Throwable?, message: String?) = dispatch(Log.ERROR, null, t, message, NO_ARGS)
        /**
         * printThrowable, printError and report all log the throwable's trace at error level, the
         * same as e(t).
         */
        override fun printThrowable(t: Throwable?) = dispatch(Log.ERROR, null, t, null, NO_ARGS)
        open fun printError(t: Throwable?) = dispatch(Log.ERROR, null, t, null, NO_ARGS)
        open fun report(t: Throwable?) = dispatch(Log.ERROR, null, t, null, NO_ARGS)

        override fun log(message: String?) = dispatch(Log.INFO, null, null, message, NO_ARGS)
        open fun log(message: String?, vararg args: Any?) = dispatch(Log.INFO, null, null, message, args)
        /**
         * Two strings pick this overload over log(message, args), so the first one is a tag, not a
         * format.
         */
        override fun log(tag: String?, message: String?) = dispatch(Log.INFO, tag, null, message, NO_ARGS)
        /**
         * Unlike the other log overloads, this one logs at error level, with the throwable's trace
         * as the line.
         */
        open fun log(t: Throwable?) = dispatch(Log.ERROR, null, t, null, NO_ARGS)
        /** Logs at an android.util.Log priority (Log.DEBUG, Log.WARN, ...). */
        open fun log(priority: Int, tag: String?, message: String?) = dispatch(priority, tag, null, message, NO_ARGS)
        open fun logMessage(message: String?) = dispatch(Log.INFO, null, null, message, NO_ARGS)
        open fun message(message: String?) = dispatch(Log.INFO, null, null, message, NO_ARGS)
        override fun print(message: String?) = dispatch(Log.INFO, null, null, message, NO_ARGS)
        open fun write(message: String?) = dispatch(Log.INFO, null, null, message, NO_ARGS)

        /** Adds [tree] to the trees every line is written to. */
        open fun plant(tree: Tree) {
            // Planting Forest would make its route call itself for every line without end, so this
            // fails with IllegalArgumentException.
            require(tree !== Forest) { "Cannot plant Logger into itself." }
            // The list belongs to the companion, so plant on any tree adds to the one shared list;
            // planting the same tree twice writes each line to it twice.
            trees.add(tree)
        }
    }

    companion object Forest : Tree() {
        private const val DEFAULT_TAG = "Logger"
        private val NO_ARGS = emptyArray<Any?>()
        /**
         * Copy-on-write: route iterates a snapshot, so a tree planted while a line is being
         * written only gets later lines.
         */
        private val trees = CopyOnWriteArrayList<Tree>()

        /**
         * All ten fields hold the same Forest object, so logging through any of them behaves the
         * same.
         */
        @JvmField val DEFAULT: Tree = Forest
        @JvmField val INSTANCE: Tree = Forest
        @JvmField val TREE: Tree = Forest
        @JvmField val channel: Tree = Forest
        @JvmField val printer: Tree = Forest
        @JvmField val tree: Tree = Forest
        @JvmField val instance: Tree = Forest
        @JvmField val root: Tree = Forest
        @JvmField val log: Tree = Forest
        @JvmField val logger: Tree = Forest

        override fun route(priority: Int, tag: String?, message: String) {
            val planted = trees
            // While no tree is planted, Forest writes to logcat itself; once one is, only the
            // planted trees get the line, in planting order.
            if (planted.isEmpty()) logLine(priority, tag, message) else planted.forEach { it.route(priority, tag, message) }
        }

        /**
         * Each override only calls super so that Java can call the method statically on Logger;
         * print, message, write, printError and printThrowable have no static form, so Java
         * reaches them through a field such as Logger.INSTANCE.
         */
        @JvmStatic override fun tag(tag: String?): Tree = super.tag(tag)
        @JvmStatic override fun setTag(tag: String?): Tree = super.setTag(tag)
        @JvmStatic override fun plant(tree: Tree) = super.plant(tree)
        @JvmStatic override fun v(message: String?, vararg args: Any?) = super.v(message, *args)
        @JvmStatic override fun verbose(message: String?) = super.verbose(message)
        @JvmStatic override fun d(message: String?) = super.d(message)
        @JvmStatic override fun d(message: String?, vararg args: Any?) = super.d(message, *args)
        @JvmStatic override fun d(tag: String?, message: String?) = super.d(tag, message)
        @JvmStatic override fun d(t: Throwable?) = super.d(t)
        @JvmStatic override fun debug(message: String?) = super.debug(message)
        @JvmStatic override fun debug(t: Throwable?) = super.debug(t)
        @JvmStatic override fun debug(tag: String?, message: String?, vararg args: Any?) = super.debug(tag, message, *args)
        @JvmStatic override fun logd(t: Throwable?) = super.logd(t)
        @JvmStatic override fun i(message: String?) = super.i(message)
        @JvmStatic override fun i(tag: String?, message: String?) = super.i(tag, message)
        @JvmStatic override fun info(message: String?) = super.info(message)
        @JvmStatic override fun info(tag: String?, message: String?, vararg args: Any?) = super.info(tag, message, *args)
        @JvmStatic override fun w(message: String?) = super.w(message)
        @JvmStatic override fun w(t: Throwable?) = super.w(t)
        @JvmStatic override fun w(t: Throwable?, message: String?, vararg args: Any?) = super.w(t, message, *args)
        @JvmStatic override fun warn(message: String?) = super.warn(message)
        @JvmStatic override fun warn(tag: String?, message: String?) = super.warn(tag, message)
        @JvmStatic override fun warning(message: String?) = super.warning(message)
        @JvmStatic override fun e(message: String?) = super.e(message)
        @JvmStatic override fun e(t: Throwable?) = super.e(t)
        @JvmStatic override fun e(tag: String?, message: String?) = super.e(tag, message)
        @JvmStatic override fun e(t: Throwable?, message: String?, vararg args: Any?) = super.e(t, message, *args)
        @JvmStatic override fun error(message: String?) = super.error(message)
        @JvmStatic override fun error(t: Throwable?) = super.error(t)
        @JvmStatic override fun error(tag: String?, message: String?) = super.error(tag, message)
        @JvmStatic override fun error(tag: String?, t: Throwable?) = super.error(tag, t)
        @JvmStatic override fun error(t: Throwable?, message: String?, vararg args: Any?) = super.error(t, message, *args)
        @JvmStatic override fun logError(t: Throwable?) = super.logError(t)
        @JvmStatic override fun logException(t: Throwable?) = super.logException(t)
        @JvmStatic override fun exception(t: Throwable?) = super.exception(t)
        @JvmStatic override fun exception(t: Throwable?, message: String?) = super.exception(t, message)
        @JvmStatic override fun report(t: Throwable?) = super.report(t)
        @JvmStatic override fun log(message: String?) = super.log(message)
        @JvmStatic override fun log(message: String?, vararg args: Any?) = super.log(message, *args)
        @JvmStatic override fun log(tag: String?, message: String?) = super.log(tag, message)
        @JvmStatic override fun log(t: Throwable?) = super.log(t)
        /**
         * The priority is any android.util.Log level, passed unchanged to Log.println while no
         * tree is planted.
         */
        @JvmStatic override fun log(priority: Int, tag: String?, message: String?) = super.log(priority, tag, message)
        @JvmStatic override fun logMessage(message: String?) = super.logMessage(message)
    }
}
