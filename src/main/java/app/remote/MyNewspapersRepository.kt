/*
 * Adds or removes a newspaper for a service, and loads one by cid. For add or remove, a local save
 * task runs first and the add or delete API request follows. Request errors pass through an error
 * handler without being swallowed. The load path builds a value from PageCallable and flat-maps it
 * into NewspaperSaveFunction.
 */
package app.remote

import app.adapters.RxConsumer as OptionalBinding
import app.catalog.CallbackAdapter
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.net.ApiRequest
import io.reactivex.Completable
import io.reactivex.internal.operators.completable.CompletableFromCallable
import io.reactivex.internal.operators.completable.CompletableFromSingle
import io.reactivex.internal.operators.single.SingleFlatMapCompletable
import io.reactivex.internal.operators.single.SingleFromCallable
import io.reactivex.schedulers.Schedulers

class MyNewspapersRepository {
    val catalogRepository = AppContainer.instance.sessionStore
    val settings = AppContainer.instance.lifecycleTracker


    fun addOrRemoveNewspaper(service: Service, newspaper: CatalogIssue, add: Boolean): Completable {
        // Wrapping the task in a Callable delays it until the returned Completable is subscribed.
        val executor = CompletableFromCallable(NewspaperSaveTask(service, newspaper, this, add))

        val request = ApiRequest(service, if (add) "mynewspapers/AddByCid" else "mynewspapers/DeleteMyNewspaper")
        request.addParameter("cid", newspaper.cid)
        val response = CompletableFromSingle(request.execute())

        // doOnError runs the handler only as a side effect, so the error still reaches the
        // subscriber.
        val addHandler = response.doOnError(
            OptionalBinding(5, NewspaperErrorHandler(service, newspaper, this, add))
        )


        // andThen subscribes to the request only after the save task completes, so if the task
        // throws, the request is never sent.
        val call = executor.andThen(addHandler)
        return call
    }
    fun loadNewspaperByCid(serviceHandler: Service, cid: String, add: Boolean): Completable {
        // observeOn moves the flat-mapped save work onto the io scheduler, while the callable
        // itself runs on the subscribing thread.
        val source = SingleFromCallable(PageCallable(0, this, cid))
            .observeOn(Schedulers.io())
        return SingleFlatMapCompletable(source, CallbackAdapter(1, NewspaperSaveFunction(this, serviceHandler, add)) as io.reactivex.functions.Function<Any?, io.reactivex.CompletableSource>)
    }

}
