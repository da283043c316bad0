package network2

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.util.ArrayDeque
import java.util.Collections
import java.util.Deque

/**
 * A simplified implementation of Retrofit's create method
 */
abstract class ServiceFactory {
    lateinit var client: OkHttpClient
    lateinit var retrofit: Retrofit

    /**
     * Throws IllegalArgumentException if service is not an interface, or if it or any interface it
     * extends declares type parameters.
     */
    fun <T : Any> create(service: Class<T>): T {
        val retrofit = this.retrofit
        if (!service.isInterface) {
            throw IllegalArgumentException("API declarations must be interfaces.")
        }

        // Reject generic service interfaces and generic super-interfaces
        val candidates: Deque<Class<*>> = ArrayDeque<Class<*>>(1)
        candidates.add(service)
        while (!candidates.isEmpty()) {
            val candidate: Class<*> = candidates.removeFirst()
            if (candidate.typeParameters.isNotEmpty()) {
                val message = StringBuilder("Type parameters are unsupported on ")
                    .append(candidate.name)
                if (candidate != service) {
                    message.append(" which is an interface of ")
                        .append(service.name)
                }
                throw IllegalArgumentException(message.toString())
            }
            // Queues the super-interfaces so the check covers the whole hierarchy. An interface
            // reached along two paths is simply checked twice.
            Collections.addAll(candidates, *candidate.interfaces)
        }

        // Retrofit validates the service methods and builds the proxy that turns calls into
        // requests.
        return retrofit.create(service)
    }
}
