package hd

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** The app's event bus: an RxJava 2 subject that every screen and service posts to. */
object RxBus {

    /**
     * Serialized, so posts from several threads are delivered one at a time. Subscribers miss
     * anything posted before they subscribed.
     */
    private val subject = PublishSubject.create<Any>().toSerialized()

    @JvmStatic
    fun post(event: Any) = subject.onNext(event)

    @JvmStatic
    fun events(): Observable<Any> = subject
}
