package network2

import c20.x_2
import m30.b0_2
import m30.c0_2
import java.lang.reflect.Modifier
import java.lang.reflect.Proxy
import java.util.ArrayDeque
import java.util.Collections
import java.util.Deque

/**
 * A simplified implementation of Retrofit's create method
 */
abstract class ServiceFactory {
    lateinit var client: x_2
    lateinit var retrofit: c0_2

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

        // When retrofit.g is set, each non-static declared method is passed to retrofit.b before
        // the proxy exists. Default methods are skipped only when platform.a holds.
        if (retrofit.g) {
            val platform: m30.x_2 = m30.x_2.c
            for (method in service.declaredMethods) {
                if (!(platform.a && method.isDefault) && !Modifier.isStatic(method.modifiers)) {
                    retrofit.b(method)
                }
            }
        }

        // The cast is unchecked, but it holds because the proxy implements exactly service.
        return Proxy.newProxyInstance(
            service.classLoader,
            arrayOf(service),
            b0_2(retrofit, service)
        ) as T
    }
}
