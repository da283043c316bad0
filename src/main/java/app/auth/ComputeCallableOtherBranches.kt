package app.auth

import app.mappers.ResponseMapper
import app.network.ApiResponse
import app.network.Success
import java.util.concurrent.Callable

/**
 * ComputeCallable's response-mapping branch (any kind but 0), moved out unchanged: it reads
 * another version's app.mappers.ResponseMapper and app.network.ApiResponse/Success, and nothing
 * hands ComputeCallable a kind other than 0. Kept out of the build (README, left-out list).
 */
class ComputeCallableOtherBranches(
        val kind : Int,
        val target: Any,
        val extra: Any): Callable<Any?>{
    override fun call(): Any? {
        return when (kind) {
            else -> {
                val mapper = target as ResponseMapper
                val response = extra as ApiResponse
                mapper.map((response.result as Success).body)
            }
        }
    }
}
