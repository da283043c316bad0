package events

import app.library.MyLibraryItem
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** Library items whose content changed (pages downloaded, state changed). */
object ItemUpdates {
    private val subject = PublishSubject.create<MyLibraryItem>().toSerialized()

    @JvmStatic
    fun post(item: MyLibraryItem) = subject.onNext(item)

    @JvmStatic
    fun observe(): Observable<MyLibraryItem> = subject
}
