/*
 * Wraps a config object used two ways: sendMessage treats it as a MetricsService and logs at a
 * level chosen by event type, while collect treats it as a Collection. A config of the other type
 * makes that method throw ClassCastException. The secondary constructors build a
 * ConnectionRegistry on Scheduler.DEFAULT, in minutes unless a unit is given.
 */
package app.text

import connections.ConnectionRegistry
import metrics.MetricsHost
import metrics.MetricsService
import results.ResultFactory
import results.ResultTransform
import results.ResultWrapper
import scheduling.Scheduler
import java.util.concurrent.TimeUnit

class TimedRequest(@JvmField val config: Any?) : ResultTransform {
    constructor(unit: TimeUnit) : this(ConnectionRegistry(Scheduler.DEFAULT, unit))
    constructor() : this(TimeUnit.MINUTES)

    fun sendMessage(
        eventType: Int,
        messageBody: String?,
        params: List<Any?>,
        isPhone: Boolean,
        isVip: Boolean,
    ) {
        // eventType 1 to 5 picks a level, with 2 and 5 split by isPhone first, then isVip. Any
        // other value uses defaultLevel.
        val messanger = (config as MetricsService).host.logger
        MetricsHost.checkInitialized(messanger)
        var messager = when (eventType - 1) {
            0 -> messanger.levelOne
            1 -> when {
                isPhone -> messanger.levelTwoPhone
                !isVip -> messanger.levelTwoStandard
                else -> messanger.levelTwoVip
            }

            2 -> messanger.defaultLevel
            3 -> messanger.levelFour
            4 -> when {
                isPhone -> messanger.levelFivePhone
                !isVip -> messanger.levelFiveStandard
                else -> messanger.levelFiveVip
            }

            else -> messanger.defaultLevel
        }
        // One to three params pick the matching log arity. Zero or more than three logs only
        // messageBody and drops the params.
        val paramsSize = params.size
        if (paramsSize != 1) {
            if (paramsSize != 2) {
                if (paramsSize != 3) {
                    messager.log(messageBody)
                } else {
                    messager.logWithThreeArgs(messageBody, params[0], params[1], params[2])
                }
            } else {
                messager.logWithTwoArgs(params[0], params[1], messageBody)
            }
        } else {
            messager.logWithArg(messageBody, params[0])
        }
    }

    /**
     * Ignores e and returns a completed result holding a fresh copy of config's elements.
     */
    override fun collect(e: ResultWrapper): Any? {
        val list_ = kotlin.collections.ArrayList<Any?>()
        list_.addAll(config as kotlin.collections.Collection<*>)
        return ResultFactory.completed(list_)
    }
}
