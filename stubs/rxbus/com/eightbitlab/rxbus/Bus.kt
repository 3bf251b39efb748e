// A small working replacement of the RxBus library (com.eightbitlab:rxbus, not served) over RxJava 1.3.8.
// Events are delivered synchronously on the sender's thread, as in the library.
package com.eightbitlab.rxbus

import rx.Observable
import rx.Subscription
import rx.subjects.PublishSubject
import rx.subjects.SerializedSubject
import rx.subjects.Subject
import rx.subscriptions.CompositeSubscription

object Bus {
    @JvmField
    val bus: Subject<Any, Any> = SerializedSubject(PublishSubject.create<Any>())

    private val subscriptions = HashMap<Any, CompositeSubscription>()

    @JvmStatic
    fun send(event: Any) {
        bus.onNext(event)
    }

    inline fun <reified T : Any> observe(): Observable<T> = bus.ofType(T::class.java)

    @JvmStatic
    fun <T> observe(eventClass: Class<T>): Observable<T> = bus.ofType(eventClass)

    /** Unsubscribes every subscription registered for this subscriber with registerInBus. */
    @JvmStatic
    fun unregister(subscriber: Any) {
        synchronized(subscriptions) { subscriptions.remove(subscriber) }?.unsubscribe()
    }

    internal fun register(subscriber: Any, subscription: Subscription) {
        synchronized(subscriptions) {
            subscriptions.getOrPut(subscriber) { CompositeSubscription() }.add(subscription)
        }
    }
}

/** Keeps this subscription until Bus.unregister(subscriber). */
fun Subscription.registerInBus(subscriber: Any) {
    Bus.register(subscriber, this)
}
