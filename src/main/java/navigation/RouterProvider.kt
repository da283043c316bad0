package navigation

import com.bluelinelabs.conductor.Router

/** An activity that shows controllers through a Conductor router. */
interface RouterProvider {
    fun getRouter(): Router
    fun getCurrentRouter(): Router
}
