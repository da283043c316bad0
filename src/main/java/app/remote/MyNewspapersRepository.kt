package app.remote

import app.binding.OptionalBinding
import app.catalog.CallbackAdapter
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.net.ApiRequest

class MyNewspapersRepository {
    val catalogRepository = AppContainer.instance.sessionStore
    val settings = AppContainer.instance.lifecycleTracker


    /**
     * The save task, error handler and endpoint all take the same add flag, so they always act in
     * the same direction.
     */
    fun addOrRemoveNewspaper(service: Service, newspaper: CatalogIssue, add: Boolean): gx.a_2 {
        val executor = gx.h_2(NewspaperSaveTask(service, newspaper, this, add))

        // Adding calls AddByCid and removing calls DeleteMyNewspaper; both send the issue's cid.
        val request = ApiRequest(service, if (add) "mynewspapers/AddByCid" else "mynewspapers/DeleteMyNewspaper")
        request.addParameter("cid", newspaper.cid)
        val response = gx.k_2(request.execute())

        val addHandler = gx.o_2(
            response,
            dx.a_2.d,
            OptionalBinding(5, NewspaperErrorHandler(service, newspaper, this, add)),
            dx.a_2.c,
            dx.a_2.c
        )


        val call = gx.a_2(executor, addHandler)
        return call
    }
    fun loadNewspaperByCid(serviceHandler: Service, cid: String, add: Boolean): lx.n_2<*, *> {
        val source = lx.p_2(PageCallable(0, this, cid))
            .j(ux.a_2.b)
        // The service and add flag reach only the function applied after the cid lookup.
        return lx.n_2(source, CallbackAdapter(1, NewspaperSaveFunction(this, serviceHandler, add)))
    }

}
